/*
 * Shows another user's profile page. initData reads "user_id" from the intent extras, and
 * fetchData puts a loading state over src_page and asks MineViewModel for that user's info. The
 * OtherUserInfoBean observer then swaps in the content and fills the images, text fields, level
 * icon, car-certification row and medal row from user_info. On failure, showError puts the message
 * over src_page, and requestError reruns the same request with the stored user_id.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import android.widget.ImageView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.OtherUserInfoBean
import com.meldara.famouscarassociation.mvvm.viewmodel.MineViewModel
import com.meldara.famouscarassociation.util.isNullString
import com.meldara.lib_common.util.GlideUtil
import kotlinx.android.synthetic.main.fragment_others_homepage.*

class OthersPersonalHomepageFragment : BaseNewFragment<MineViewModel>() {
    // Set once in initData and reused by every retry through fetchData.
    private var user_id: String = ""
    override fun initData() {
        // A missing intent, bundle or extra gives "" rather than null, and the request is still
        // sent with it.
        user_id = intents?.extras?.getString("user_id") ?: ""
        fetchData()
    }

    override fun initView() {
        setTitle("个人主页")
        addView(R.layout.fragment_others_homepage)
    }

    override fun requestError() {
        fetchData()
    }

    private fun fetchData() {
        // The loading view must go up before the request, because the observer's showContent is
        // what removes it.
        loadViewHelper?.showLoading(src_page)
        mViewModel?.otherUserInfo(user_id)
    }

    /**
     * 设置徽章图片
     */
    private fun setImgBg(imageView: ImageView, medal: Int) = when (medal) {
        // Medal codes 1 to 5 each pick their own image; any other value, including negatives,
        // takes the else image. The caller never passes 0.
        1 -> imageView.setImageResource(R.mipmap.ic_zhhz)
        2 -> imageView.setImageResource(R.mipmap.ic_zhfhz)
        3 -> imageView.setImageResource(R.mipmap.ic_zhmsz)
        4 -> imageView.setImageResource(R.mipmap.ic_fhhz)
        5 -> imageView.setImageResource(R.mipmap.ic_fhfhz)
        else -> imageView.setImageResource(R.mipmap.ic_fhmsz)

    }

    override fun showError(state: Int, errorMsg: String) {
        loadViewHelper?.showError(errorMsg, src_page)
    }


    override fun dataObserver() {
        //个人信息
        registerObserver(OtherUserInfoBean::class.java).observe(this, {
            loadViewHelper?.showContent()
            // Images load only when the URL is not blank according to isNullString, so an empty
            // URL keeps the layout's default image. The load is skipped while the fragment has no
            // context.
            if (!it.user_info.avatar.isNullString()) {
                context?.let { ctx -> GlideUtil.loadHead(it.user_info.avatar, image_head, ctx) }
            }

            if (!it.user_info.bg_pic.isNullString()) {
                context?.let { ctx -> GlideUtil.loadHead(it.user_info.bg_pic, img_bg_pic, ctx) }
            }

            tv_nick_name.text = it.user_info.nickname
            tv_intro.text = it.user_info.intro
            tv_sex.text = it.user_info.sex
            tv_birth.text = it.user_info.birthday
            tv_address.text = it.user_info.address
            tv_marriage.text = it.user_info.marry_status
            // The suffix is added whether or not car_auth is true.
            tv_car_auth_name.text = "${it.user_info.car_auth_name}认证车主"
            // Level 0 hides the icon; every other level shows the same icon whatever its value.
            if (it.user_info.level == 0) {
                img_level.visibility = View.GONE
            } else {
                img_level.visibility = View.VISIBLE
                img_level.setImageResource(R.mipmap.ic_zhuanshi_vip)
            }

            if (it.user_info.car_auth) {
                // When car_auth is false, the row is hidden even though its text is still set.
                tv_certified.text = it.user_info.car_auth_name
                ll_car_auth.visibility = View.VISIBLE
            } else {
                tv_certified.text = "未认证"
                ll_car_auth.visibility = View.GONE
            }

            // Medal 0 means no post, so the whole badge row is hidden and neither setImgBg nor the
            // title runs.
            if (it.user_info.medal == 0) {
                ll_huizhang.visibility = View.GONE
            } else {
                ll_huizhang.visibility = View.VISIBLE
                setImgBg(img_huizhangs, it.user_info.medal)
                var medalTitle = ""
                val medal = it.user_info.medal
                // Only certified owners get the car-name prefix. For example, medal 2 with
                // car_auth true and car_auth_name "X" gives "X车友会总会副会长"; without certification it
                // gives just "总会副会长".
                if (it.user_info.car_auth) {
                    medalTitle = "${it.user_info.car_auth_name}车友会"
                }
                // This uses the same 1 to 5 and else split as setImgBg, so image and title stay
                // paired only while both mappings match.
                val office = when (medal) {
                    1 -> "总会会长"
                    2 -> "总会副会长"
                    3 -> "总会秘书长"
                    4 -> "分会会长"
                    5 -> "分会副会长"
                    else -> "分会秘书长"
                }
                medalTitle += office

                tv_zh_str.text = medalTitle
            }
        })
    }


}
