package com.meldara.famouscarassociation.widget.xpopup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lxj.xpopup.core.CenterPopupView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.CaptchaIndexBean
import com.meldara.lib_net.HttpUtil
import unnamed.toast

/**
 * Image captcha check before an SMS code is sent. It shows bean.captcha (an image URL, a data URI
 * or plain base64); tapping the image or "换一张" closes the popup and calls confirm() so a new
 * captcha is fetched; "确定" closes it and calls confirm(value) with the typed text.
 */
@SuppressLint("ViewConstructor")
open class RegisterPopup(context: Context, private val bean: CaptchaIndexBean?) :
    CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_register

    override fun initPopupContent() {
        super.initPopupContent()
        val image = findViewById<ImageView>(R.id.iv_captcha)
        showCaptcha(image, bean?.captcha)
        val refresh = { dismissWith { confirm() } }
        image.setOnClickListener { refresh() }
        findViewById<TextView>(R.id.tv_refresh).setOnClickListener { refresh() }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val value = findViewById<EditText>(R.id.et_code).text.toString().trim()
            if (value.isEmpty()) {
                toast("请输入图形验证码")
            } else {
                dismissWith { confirm(value) }
            }
        }
    }

    private fun showCaptcha(image: ImageView, captcha: String?) {
        if (captcha.isNullOrEmpty()) return
        when {
            captcha.startsWith("http") || captcha.startsWith("data:") ->
                Glide.with(image).load(captcha).into(image)
            captcha.startsWith("/") ->
                Glide.with(image).load(
                    (HttpUtil.getAppMetaDataString(context, "HOST", "") ?: "").trimEnd('/') + captcha
                ).into(image)
            else -> try {
                val bytes = Base64.decode(captcha, Base64.DEFAULT)
                image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    /** Asked for a new captcha; the default does nothing. */
    open fun confirm() {}

    /** The typed captcha; the default does nothing. */
    open fun confirm(value: String) {}
}
