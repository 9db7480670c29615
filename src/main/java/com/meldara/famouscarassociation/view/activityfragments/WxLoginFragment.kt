/*
 * Drives a WeChat sign-in screen from the button tap to a saved user session. Tapping the WeChat
 * row, once both agreement flags are set, starts the WeChat login; the code then comes back on the
 * "WXCODE" bus event and goes to the view model. A WxLoginBean result either opens registration
 * for a new account or saves the token and asks for the user's details. The UserMessageBean that
 * follows is stored with that token, "loginSuccess" is posted and the screen closes.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import android.view.View

import com.app.library.dr.wxshare.ShareResp
import com.app.library.dr.wxshare.WxShareManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseLoginFragment
import com.meldara.famouscarassociation.mvvm.bean.UserInfo
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.bean.UserMessageBean
import com.meldara.famouscarassociation.mvvm.bean.WxLoginBean
import com.meldara.famouscarassociation.mvvm.viewmodel.LoginAboutViewModel
import com.meldara.famouscarassociation.util.isNullString
import com.meldara.famouscarassociation.wxapi.WXEntryActivity
import com.meldara.lib_common.util.fastclick.SingleClick
import unnamed.toast

class WxLoginFragment : BaseLoginFragment<LoginAboutViewModel>() {
    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_wxlogin)
    }

    override fun initData() {
        super.initData()
        initClickListener()
        setOnClickListener(R.id.tv_other, R.id.ll_wx)
        // Any post of "loginSuccess" on the bus closes this screen, not only the one this class
        // sends itself.
        LiveEventBus.get<Any>("loginSuccess").observe(this) {
            finish()
        }
        // The WeChat authorization code arrives here and is exchanged for a login
        LiveEventBus.get("WXCODE", ShareResp::class.java).observe(this,
            { resp ->
                mViewModel?.wxLogin(resp.value)
            })
    }

    override fun dataObserver() {
        registerObserver(WxLoginBean::class.java).observe(this,
            { bean ->
                if (bean.is_new == 1) {
                    val bundle = Bundle()
                    bundle.putInt("type", 3)
                    bundle.putString("openId",bean.open_id)
                    startToFragmentActivityWidthAgree(RegisterFragment::class.java, bundle)
                } else {
                    // The token must be saved before getMineMessage runs, because the
                    // UserMessageBean observer reads it back from UserManager.
                    if (!isNullString(bean.token))
                        UserManager.getInstance().saveToken(bean.token)
                    if (mViewModel != null)
                        mViewModel!!.getMineMessage(true)
                }
            })
        registerObserver(UserMessageBean::class.java).observe(this,
            { userMessageBean ->
                val userInfo = UserInfo()
                // The UserInfo is built fresh, so only the stored token and the new message bean
                // go into it.
                userInfo.token = UserManager.getInstance().userInfo.token
                userInfo.userMessageBean = userMessageBean
                UserManager.getInstance().saveUser(userInfo)
                LiveEventBus.get<Any>("loginSuccess").post("loginSuccess")
                finish()
            })
    }

    override fun showError(state: Int, errorMsg: String) {
        toast(errorMsg)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_other -> {
                startToFragmentActivity(PassLoginFragment::class.java)
            }
            R.id.ll_wx -> {
                // Both flags must be true, or a toast asks the user to read the terms and no login
                // starts.
                if (!isAgree || !isAgreePro) {
                    toast("请先阅读本平台《服务协议》和《隐私政策》")
                    return
                }
                // WXEntryActivity.type is a shared static field, so it is set before the login
                // request goes out.
                WXEntryActivity.type = 0
                WxShareManager.instance.WxLogin()
            }
        }
    }
}
