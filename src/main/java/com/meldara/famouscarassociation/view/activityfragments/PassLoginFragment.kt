/*
 * Password login screen, which also starts WeChat login and opens RegisterFragment for the other
 * account flows. Login takes two steps: loginByPass or wxLogin returns a token, the token is saved
 * in UserManager, and getMineMessage(true) fetches the profile. The UserMessageBean observer then
 * joins the saved token with that profile into a new UserInfo, saves it, posts "loginSuccess" and
 * closes the screen. WeChat login starts when a "WXCODES" event brings a code. A new WeChat user
 * is sent on to registration instead of being logged in.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.Observer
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
import kotlinx.android.synthetic.main.fragment_passlogin.*
import unnamed.toast

class PassLoginFragment : BaseLoginFragment<LoginAboutViewModel>() {
    /**
     * True while the password is masked; only the image_eye click flips it.
     */
    private var eyeClose = true
    override fun titleBar(): Int {
        return R.id.ll_title_bar
    }

    override fun dataObserver() {
        registerObserver(UserInfo::class.java).observe(this, Observer {
            // The token has to be saved before getMineMessage, because the profile handler reads
            // it back from UserManager rather than from this bean.
            UserManager.getInstance().saveToken(it.token)
            mViewModel?.getMineMessage(true)
        })

        registerObserver(UserMessageBean::class.java).observe(this, Observer {

            val user = UserInfo()
            // This is the token saved in the UserInfo or WxLoginBean handler, not one carried by
            // the profile bean.
            user.token = UserManager.getInstance().userInfo.token
            user.userMessageBean = it
            UserManager.getInstance().saveUser(user)


            // This fragment's own "loginSuccess" observer from initData also receives this post.
            LiveEventBus.get<Any>("loginSuccess").post("loginSuccess")
            finish()
        })

        registerObserver(WxLoginBean::class.java).observe(this, Observer {
            // Only is_new == 1 goes to registration, passing type 3 and the open_id; any other
            // value is handled as an existing account.
            if (it.is_new == 1) {
                val data = Bundle()
                data.putInt("type", 3)
                data.putString("openId", it.open_id)
                startToFragmentActivityWidthAgree(
                    RegisterFragment::class.java,
                    data
                )
            } else {
                // A blank token is not saved, so getMineMessage then runs with whatever token
                // UserManager already holds.
                if (!it.token.isNullString()) {
                    UserManager.getInstance().saveToken(it.token)
                }

                mViewModel?.getMineMessage(true)
            }
        })

    }

    override fun initData() {
        super.initData()
        initClickListener()
        setOnClickListener(
            R.id.tv_logintype,
            R.id.tv_verificatonlogin,
            R.id.tv_resetpwd,
            R.id.tv_login,
            R.id.image_eye,
            R.id.image_wx
        )

        // Closes this screen whenever any sender posts "loginSuccess", not just the profile
        // handler here.
        LiveEventBus.get<Any>("loginSuccess").observe(this, Observer {
            finish()
        })

        LiveEventBus.get(
            "WXCODES",
            ShareResp::class.java
        ).observe(this, Observer {
            // The code in the event's value is passed straight to wxLogin; the WxLoginBean
            // observer handles the result.
            mViewModel?.wxLogin(it.value)
        })
    }


    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_passlogin)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_logintype -> {
                val data = Bundle()
                // Each RegisterFragment entry sends its own "type" extra: 0 here, 2 for code
                // login, 1 for password reset, and 3 from the WeChat new-user path.
                data.putInt("type", 0)
                startToFragmentActivity(RegisterFragment::class.java, data)
            }
            R.id.tv_verificatonlogin -> {
                val data = Bundle()
                data.putInt("type", 2)
                startToFragmentActivity(RegisterFragment::class.java, data)
            }

            R.id.tv_resetpwd -> {
                val data = Bundle()
                data.putInt("type", 1)
                startToFragmentActivity(RegisterFragment::class.java, data)
            }

            R.id.tv_login -> {
                // Checks run in a fixed order, agreements first, then username, then password.
                // Only the first failure is toasted. Both values are trimmed before sending, so
                // spaces at either end of the password are dropped.
                if (!isAgree || !isAgreePro) {
                    toast("请先阅读本平台《服务协议》和《隐私政策》")
                } else if (et_username.text.toString().trim().isEmpty()) {
                    toast("请输入用户名或者手机号")
                } else if (et_pwd.text.toString().trim().isEmpty()) {
                    toast("请输入密码")
                } else {
                    mViewModel?.loginByPass(
                        et_username.text.toString().trim(),
                        et_pwd.text.toString().trim()
                    )
                }
            }

            R.id.image_eye -> {
                if (eyeClose) {
                    et_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    image_eye.setImageResource(R.mipmap.icon_eye_open)
                } else {
                    et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                    image_eye.setImageResource(R.mipmap.icon_eye_close)
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                et_pwd.setSelection(et_pwd.text.length)
                eyeClose = !eyeClose
            }

            R.id.image_wx -> {
                WXEntryActivity.type = 1
                WxShareManager.instance.WxLogin()
            }
        }
    }

    /**
     * Errors only show a toast, with no retry, and the entered text stays in place.
     */
    override fun showError(state: Int, errorMsg: String) {
        toast(errorMsg)
    }
}
