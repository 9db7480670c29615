/*
 * Renders the signed-in user's profile screen and sends each tapped entry to a login-checked
 * screen or web page. Fresh data comes from the view model's getMineMessage, which is requested on
 * pull-to-refresh and 500 ms after the fragment becomes visible. The observer registered for
 * UserMessageBean stores each result in UserManager under the existing token, then draws it
 * through setData. onResume draws whatever UserManager already holds, or placeholder text when
 * there is neither a cached message nor a token. showError always stops the refresh spinner but
 * only toasts when nothing is cached.
 */
package com.meldara.famouscarassociation.view.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ruffian.library.widget.RImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.UserInfo
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.bean.UserMessageBean
import com.meldara.famouscarassociation.mvvm.viewmodel.LoginAboutViewModel
import com.meldara.famouscarassociation.view.activityfragments.CustomerFeedbackFragment
import com.meldara.famouscarassociation.view.activityfragments.InvitationFriendsFragment
import com.meldara.famouscarassociation.view.activityfragments.MedalCenterFragment
import com.meldara.famouscarassociation.view.activityfragments.ModelCertificationFragment
import com.meldara.famouscarassociation.view.activityfragments.MyActivityFragment
import com.meldara.famouscarassociation.view.activityfragments.MyBalanceAndGasFragment
import com.meldara.famouscarassociation.view.activityfragments.MyDemandFragment
import com.meldara.famouscarassociation.view.activityfragments.MyOrderFragment
import com.meldara.famouscarassociation.view.activityfragments.MyTeamFragment
import com.meldara.famouscarassociation.view.activityfragments.PersonalHomePagesFragment
import com.meldara.famouscarassociation.view.activityfragments.PersonalMessageListFragment
import com.meldara.famouscarassociation.view.activityfragments.SettingFragment
import com.meldara.famouscarassociation.view.activityfragments.SponsorUsFragment
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_common.util.visible
import com.meldara.lib_net.HttpUtil
import unnamed.toast

class MineFragment : BaseNewFragment<LoginAboutViewModel>() {

    override fun dataObserver() {
        registerObserver(UserMessageBean::class.java).observe(this, { it ->
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            val userInfo: UserInfo = UserInfo()
            // A new UserInfo replaces the stored one, so the token is copied over from the current
            // user. Without this, a refresh would save the user with no token.
            userInfo.token = UserManager.getInstance().userInfo.token
            userInfo.userMessageBean = it
            UserManager.getInstance().saveUser(userInfo)
            // A response whose user_info is null throws here, after the message bean has already
            // been saved.
            val userInfoBean = it.user_info!!
            setData(userInfoBean)
        })
    }

    private fun setData(userInfoBean: UserMessageBean.UserInfoBean) {
        if (context != null) {
            // A null avatar loads as an empty address, which shows the default head. This block is
            // skipped when the fragment has no context.
            val avatar = userInfoBean.avatar ?: ""
            val imageHead = requireView().findViewById<ImageView>(R.id.image_head)
            GlideUtil.loadHead(avatar, imageHead, context!!)
        }
        requireView().findViewById<TextView>(R.id.tv_name).setText(userInfoBean.nickname)
        // A null or empty intro shows the fixed placeholder signature instead.
        requireView().findViewById<TextView>(R.id.tv_message).setText(
            if (userInfoBean.intro.isNullOrEmpty()) {
                "尊敬的车友，您还没有签名呢！"
            } else {
                userInfoBean.intro
            }
        )
        requireView().findViewById<TextView>(R.id.tv_yue).text = userInfoBean.user_money
        requireView().findViewById<TextView>(R.id.tv_youpiao).text = userInfoBean.gas_count
        // Medal codes 1 to 6 each have their own icon. For example, medal 4 gives icon_fhhz, and
        // any other value falls back to icon_huizhang.
        val medalIcon = when (userInfoBean.medal) {
            1 -> R.mipmap.icon_zhhz
            2 -> R.mipmap.icon_zhfhz
            3 -> R.mipmap.icon_zhmsz
            4 -> R.mipmap.icon_fhhz
            5 -> R.mipmap.icon_fhfhz
            6 -> R.mipmap.icon_fhmsz
            else -> R.mipmap.icon_huizhang
        }
        requireView().findViewById<ImageView>(R.id.image_huizhang).setImageResource(medalIcon)
        // Medal 0 hides the badge, so the fallback icon is only seen for values outside 0 to 6,
        // such as 7 or -1.
        visible(requireView().findViewById<View>(R.id.image_huizhang), userInfoBean.medal != 0)
        visible(requireView().findViewById<View>(R.id.image_carauth), userInfoBean.car_auth)
        // The red dot shows only when supply_count is at least 1.
        visible(requireView().findViewById<View>(R.id.red_circle), userInfoBean.supply_count > 0)
        // Level 2 gives icon_vip_z, and level 1 or any other value gives icon_vip. Level 0 hides
        // the badge below, so its icon never shows.
        val vipIcon = when (userInfoBean.level) {
            1 -> R.mipmap.icon_vip
            2 -> R.mipmap.icon_vip_z
            else -> R.mipmap.icon_vip
        }

        visible(
            requireView().findViewById<ImageView>(R.id.image_vip),
            userInfoBean.level != 0
        )   //是否是vip
        requireView().findViewById<ImageView>(R.id.image_vip).setImageResource(vipIcon)
    }

    override fun initData() {
        // The array is spread into varargs, registering every listed id with onClick. A new entry
        // needs both an id here and a branch in onClick.
        setOnClickListener(
            *intArrayOf(
                R.id.image_setting,
                R.id.ll_personal,
                R.id.image_message,
                R.id.ll_balance,
                R.id.ll_sponsorus,
                R.id.ll_team,
                R.id.tv_fuelcoupon,
                R.id.linear_my_demand,
                R.id.linear_invitation_friends,
                R.id.ll_business_settlement,
                R.id.ll_medal_center,
                R.id.ll_my_activity,
                R.id.ll_myorder,
                R.id.ll_modelcertification,
                R.id.ll_feedback,
                R.id.rl_more
            )
        )
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_mine)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.image_setting -> {//设置
                startToFragmentActivityCheckLogin(SettingFragment::class.java)
            }
            R.id.ll_personal -> {//个人信息
                startToFragmentActivityCheckLogin(PersonalHomePagesFragment::class.java)
            }
            R.id.image_message -> {//消息通知
                startToFragmentActivityCheckLogin(PersonalMessageListFragment::class.java)
            }
            R.id.ll_balance -> {//我的余额
                startToFragmentActivityCheckLogin(MyBalanceAndGasFragment::class.java)
            }
            R.id.ll_team -> {//我的团队
                startToFragmentActivityCheckLogin(MyTeamFragment::class.java)

            }
            // This opens the same screen as ll_balance and differs only by the extra "type" set to
            // 1.
            R.id.tv_fuelcoupon -> {//我的油票
                val bundle = Bundle()
                bundle.putInt("type", 1)
                startToFragmentActivityCheckLogin(
                    MyBalanceAndGasFragment::class.java,
                    bundle
                )
            }
            R.id.ll_sponsorus -> {//发起人

                startToFragmentActivityCheckLogin(SponsorUsFragment::class.java)
            }
            R.id.linear_my_demand -> {//我的需求
                startToFragmentActivityCheckLogin(MyDemandFragment::class.java)
            }
            R.id.linear_invitation_friends -> {//邀请好友
                startToFragmentActivityCheckLogin(InvitationFriendsFragment::class.java)
            }
            R.id.ll_business_settlement -> {//商家入驻
                // With no context the tap does nothing. The URL is the WEB_URL manifest metadata,
                // with an empty string passed as the default, plus the store path.
                context?.let {
                    val url =
                        HttpUtil.getAppMetaDataString(it, "WEB_URL", "") +
                                "myminor/storeIn.html?app=android"
                    startToWebActivityCheckLogin(url)
                }

            }
            R.id.ll_medal_center -> {//勋章中心
                startToFragmentActivityCheckLogin(MedalCenterFragment::class.java)
            }
            R.id.ll_myorder -> {//我的订单
                startToFragmentActivityCheckLogin(MyOrderFragment::class.java)
            }
            R.id.ll_modelcertification -> {//模特认证
                startToFragmentActivityCheckLogin(ModelCertificationFragment::class.java)
            }
            R.id.ll_my_activity -> {//我的活动
                startToFragmentActivityCheckLogin(MyActivityFragment::class.java)
            }
            R.id.ll_feedback -> {
                startToFragmentActivityCheckLogin(CustomerFeedbackFragment::class.java)
            }
            R.id.rl_more -> {//更多
                context?.let {
                    // The query string is the cached user's app_to_h5. If the user, message bean,
                    // user_info or app_to_h5 is null, orEmpty leaves the URL ending at "?".
                    val url = HttpUtil.getAppMetaDataString(
                        it,
                        "WEB_URL",
                        ""
                    ) + "member/member.html?" + UserManager.getInstance().userInfo.userMessageBean?.user_info?.app_to_h5.orEmpty()
                    startToWebActivityCheckLogin(url)
                }
            }
        }
    }


    override fun onRefresh() {
        // Pull-to-refresh reuses the same request as the delayed fetch in onVisible, and both pass
        // false.
        mViewModel?.getMineMessage(false)
    }

    override fun onResume() {
        super.onResume()
        // Either a cached message or a token counts as signed in here. With a token but no cached
        // user_info, let skips setData and the views keep what they last showed.
        if (UserManager.getInstance().userInfo?.userMessageBean != null || UserManager.getInstance().userInfo?.token != null) {
            UserManager.getInstance().getUserInfo()?.userMessageBean?.user_info?.let {
                setData(
                    it
                )
            }
        } else {
            // The signed-out state resets the text fields and hides the medal, VIP and car badges,
            // but red_circle is left as it was.
            requireView().findViewById<TextView>(R.id.tv_name).setText("点击登录")
            requireView().findViewById<TextView>(R.id.tv_message).setText("登录后查看更多")
            requireView().findViewById<TextView>(R.id.tv_yue).setText("--")
            requireView().findViewById<TextView>(R.id.tv_youpiao).setText("--")
            requireView().findViewById<ImageView>(R.id.image_huizhang).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.image_vip).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.image_carauth).visibility = View.GONE
            requireView().findViewById<RImageView>(R.id.image_head)
                .setImageResource(R.mipmap.icon_image_head_gray)
        }
    }

    override fun onVisible() {
        super.onVisible()
        // The fetch runs on the main looper 500 ms after becoming visible. It needs both a cached
        // message and a token (AND), while onResume accepts either one (OR), so a token alone
        // never triggers a fetch from here.
        Handler(Looper.getMainLooper()).postDelayed({
            if (UserManager.getInstance().userInfo?.userMessageBean != null && UserManager.getInstance().userInfo?.token != null) {

                mViewModel?.getMineMessage(false)
            }
        }, 500)
    }

    override fun showError(state: Int, errorMsg: String) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        // Once user data is cached, a failed refresh stays silent and the screen keeps showing the
        // cached values.
        if (UserManager.getInstance().userInfo.userMessageBean == null) {
            toast(errorMsg)
        }
    }
}
