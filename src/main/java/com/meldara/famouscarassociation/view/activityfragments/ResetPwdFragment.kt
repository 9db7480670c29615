/*
 * Collects a new login password and submits it with the mobile, code and valid_sign from the
 * launching intent. initData reads those extras and registers the eye toggle and the submit
 * button. The eye button switches the field between masked and plain text. On success a forgetPwd
 * event is posted on LiveEventBus before the screen finishes.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseLoginFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.LoginAboutViewModel
import com.meldara.lib_common.util.fastclick.SingleClick
import unnamed.toast

/**
 * 重设登录密码
 */
class ResetPwdFragment : BaseLoginFragment<LoginAboutViewModel>() {
    /**
     * True while the password is masked; it starts true and flips after each eye tap.
     */
    private var eyeClose = true
    private var mobile = ""
    private var code = ""
    private var validSign = ""


    override fun initData() {
        super.initData()
        setOnClickListener(R.id.image_eye, R.id.tv_resetpwd)
        // A missing extra becomes an empty string rather than null, so resetPassword always
        // receives non-null values.
        mobile = intents?.extras?.getString("mobile") ?: ""
        code = intents?.extras?.getString("code") ?: ""
        validSign = intents?.extras?.getString("valid_sign") ?: ""
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_resetpwd)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.image_eye -> {
                if (eyeClose) {
                    requireView().findViewById<EditText>(R.id.et_pwd).transformationMethod = HideReturnsTransformationMethod.getInstance()

                    requireView().findViewById<ImageView>(R.id.image_eye).setImageResource(R.mipmap.icon_eye_open)
                } else {
                    requireView().findViewById<EditText>(R.id.et_pwd).transformationMethod = PasswordTransformationMethod.getInstance()

                    requireView().findViewById<ImageView>(R.id.image_eye).setImageResource(R.mipmap.icon_eye_close)
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                requireView().findViewById<EditText>(R.id.et_pwd).apply {
                    setSelection(requireView().findViewById<EditText>(R.id.et_pwd).text.length)
                }
                eyeClose = !eyeClose
            }
            R.id.tv_resetpwd -> {
                val pwd = requireView().findViewById<EditText>(R.id.et_pwd).text.toString().trim()
                // Input of only spaces trims to empty and is rejected here, before the view model
                // is called.
                if (pwd.isEmpty()) {
                    toast("请输入新密码")
                    return
                }
                mViewModel?.resetPassword(mobile, code, requireView().findViewById<EditText>(R.id.et_pwd).text.toString().trim(), validSign)
            }
        }
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        // Any observer of the forgetPwd key is notified before the toast and finish.
        LiveEventBus.get<Any>("forgetPwd").post("forgetPwd")
        toast(susscessMsg)
        finish()
    }
}
