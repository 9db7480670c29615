/*
 * Shows a phone-number screen that is used for captcha login, phone verification or sign-up,
 * depending on the "type" extra. Tapping next checks that both agreements are accepted and that
 * the number has 11 characters, then asks the view model for a captcha. Each CaptchaIndexBean that
 * arrives opens a dialog that either refreshes the captcha or validates the entered value. When
 * the base class calls showSuccess, the screen moves to CodeInputFragment with the number, a scene
 * code and openId. The screen closes itself on the "loginSuccess" or "forgetPwd" bus events.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseLoginFragment
import com.meldara.famouscarassociation.mvvm.bean.CaptchaIndexBean
import com.meldara.famouscarassociation.mvvm.viewmodel.LoginAboutViewModel
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import unnamed.toast

class RegisterFragment : BaseLoginFragment<LoginAboutViewModel>() {
    private var type = 0//0 验证码登录  1 手机验证  其他 注册
    private var openId: String? = null

    override fun dataObserver() {
        // The dialog's plain confirm asks for a new captcha, and its value confirm sends the
        // bean's client together with the entered value to captchaValidate.
        registerObserver(CaptchaIndexBean::class.java).observe(this) { bean ->
            DialogShowUtil.get().setOnConfirmListener {
                mViewModel?.captchaIndex()
            }.setOnConfirmValListener {
                mViewModel?.captchaValidate(bean.client, it)
            }.showRegister(context, bean)
        }
    }


    override fun initData() {
        super.initData()
        setOnClickListener(*intArrayOf(R.id.tv_next, R.id.image_clear))
        initClickListener()
        // When the extras are missing, type falls back to 0 and openId to an empty string, so
        // showSuccess never forwards a null openId.
        type = intents?.extras?.getInt("type") ?: 0
        openId = intents?.extras?.getString("openId")?:""
        requireView().findViewById<TextView>(R.id.tv_title).text = when (type) {
            0 -> "手机验证码登录"
            1 -> "手机验证"
            else -> "注册新账号"
        }
        // When either event is posted, this screen finishes, so it does not stay behind the next
        // screens.
        LiveEventBus.get<String>("loginSuccess").observe(this) {
            finish();
        }
        LiveEventBus.get<String>("forgetPwd").observe(this) {
            finish()
        }
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_register);
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_next -> {
                // The inner when either yields a message for toast or, on valid input, requests
                // the captcha and returns early so no toast appears. For example, "1380013800" is
                // 10 characters after trimming and shows the wrong-number message.
                toast(
                    when {
                        // Both agreement flags must be true, and this is checked before the phone
                        // number.
                        !isAgree || !isAgreePro -> {
                            "请先阅读本平台《服务协议》和《隐私政策》"
                        }
                        requireView().findViewById<EditText>(R.id.et_number).text.toString()
                            .trim().isEmpty() -> {
                            "请输入手机号"
                        }
                        requireView().findViewById<EditText>(R.id.et_number).text.toString()
                            .trim().length != 11 -> {
                            "请输入正确的手机号"
                        }
                        else -> {
                            mViewModel?.captchaIndex()
                            return
                        }
                    }
                )
            }
            R.id.image_clear -> {
                requireView().findViewById<EditText>(R.id.et_number).setText("")
            }
        }
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        // The scene code follows type: 0 sends 2, 1 sends 3, and any other value, such as 5, sends
        // 1.
        startToFragmentActivityWidthAgree(CodeInputFragment::class.java, Bundle().apply {
            putString("mobile", requireView().findViewById<EditText>(R.id.et_number).text.toString().trim())
            putInt(
                "scene", when (type) {
                    0 -> 2
                    1 -> 3
                    else -> 1
                }
            )
            putString("openId", openId)
        })
    }
}
