/*
 * Shows another user's profile as read-only in the fragment_personalhomepage layout. initData
 * reads user_id from the intent extras, disables or hides the editing controls and requests the
 * profile. The observer swaps the loading view for the content and fills each field. Any error
 * replaces ll_content with the error view, and requestError repeats the same request.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import androidx.lifecycle.Observer
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.OtherUserInfoBean
import com.meldara.famouscarassociation.mvvm.viewmodel.MineViewModel
import com.meldara.lib_common.util.GlideUtil
import kotlinx.android.synthetic.main.fragment_personalhomepage.*

class OtherPersonalHomePageFragment : BaseNewFragment<MineViewModel>() {

    private var user_id = ""

    override fun dataObserver() {
        registerObserver(OtherUserInfoBean::class.java).observe(this, Observer {
            loadViewHelper?.showContent()
            // The avatar is loaded only while the fragment has a context; the text fields are
            // filled either way.
            context?.let { context ->
                GlideUtil.loadHead(it.user_info.avatar, image_head, context)
            }
            nick_name.setText(it.user_info.nickname)
            et_intro.setText(it.user_info.intro)
            tv_sex.text = it.user_info.sex
            tv_birth.text = it.user_info.birthday
            tv_address.text = it.user_info.address
            tv_marriage.text = it.user_info.marry_status
        })
    }

    private fun fetchData() {
        loadViewHelper?.showLoading(ll_content)
        mViewModel?.otherUserInfo(user_id)
    }

    override fun initData() {
        // A missing extra leaves user_id empty, and the request is still sent.
        user_id = intents?.extras?.getString("user_id") ?: ""
        image_rght.visibility = View.GONE

        nick_name.isEnabled = false
        et_intro.isEnabled = false
        cb_sex.visibility = View.GONE
        cb_birth.visibility = View.GONE
        cb_address.visibility = View.GONE
        cb_marriage.visibility = View.GONE
        fetchData()
    }

    override fun initView() {
        setTitle("个人主页")
        addView(R.layout.fragment_personalhomepage)
    }

    override fun requestError() {
        fetchData()
    }

    override fun showError(state: Int, errorMsg: String) {
        loadViewHelper?.showError(errorMsg, ll_content)
    }

}
