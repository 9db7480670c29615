/*
 * Collects a password in a centered dialog, with a toggle that reveals or masks the typed text and
 * a link for a forgotten password. The sure button hands the trimmed input to the overridable
 * confirm hook and then closes the popup. The forgotten-password link picks its destination screen
 * from the current user's pay_pass_status, read through UserManager at the moment of the click.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.PhoneAuthFragment
import com.meldara.famouscarassociation.view.activityfragments.ResetPayPwdFragment

/**
 * 输入密码
 *
 */
@SuppressLint("ViewConstructor")
open class InputPwdPopup(
    context: Context,
) : CenterPopupView(context) {

    //密码是否隐藏
    private var eyeClose: Boolean = true

    override fun getImplLayoutId(): Int = R.layout.dialog_pwd

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<RTextView>(R.id.tv_sure).setOnClickListener {
            // Length and emptiness are not checked here: a blank field reaches confirm as an empty
            // string, and trim strips surrounding spaces.
            confirm(
                findViewById<EditText>(R.id.et_pwd).text.toString().trim()
            )
            dismiss()
        }

        findViewById<ImageView>(R.id.image_eye).setOnClickListener {
            // eyeClose starts true, so the first tap shows plain text with the open-eye icon and
            // the second tap masks it again. The flag flips only after the views have been
            // changed.
            if (eyeClose){
                findViewById<EditText>(R.id.et_pwd).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.image_eye).setImageResource(R.mipmap.icon_eye_open_black)
            }else{
                findViewById<EditText>(R.id.et_pwd).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.image_eye).setImageResource(R.mipmap.icon_eye_close_black)
            }
            // Swapping the transformation method can move the cursor, so the selection is reset to
            // the end of the current text. For example, a six-character entry gives index 6.
            val index = findViewById<EditText>(R.id.et_pwd).text.length
            findViewById<EditText>(R.id.et_pwd).setSelection(index)
            eyeClose = !eyeClose
        }
        findViewById<TextView>(R.id.tv_forgetpwd).setOnClickListener {
            //根据是否设置过支付密码，跳转的页面不一样
            if (UserManager.getInstance().getUserInfo().userMessageBean.user_info.pay_pass_status ){
                // With a pay password already set, the phone authentication screen opens with type
                // 1 in the bundle. Otherwise the reset screen opens with no arguments.
                val bundle = Bundle()
                bundle.putInt("type", 1)
                TurnToActivityUtil.startToFragmentActivity(
                    context,
                    PhoneAuthFragment::class.java,
                    bundle
                )
            }else{
                TurnToActivityUtil.startToFragmentActivity(
                    context,
                    ResetPayPwdFragment::class.java,
                )
            }
        }
    }

    open fun confirm(inputContent: String) {}

}
