/*
 * Shows the privacy-agreement dialog, whose text from R.string.agreement gets its two bracketed
 * document titles coloured and made tappable. Each tap calls TurnToActivityUtil.startToWebActivity
 * with the HOST_PROTOCOL meta-data value followed by a path that selects either the user agreement
 * or the privacy policy. The disagree and agree buttons call notinuse and onConfirm, empty open
 * hooks that a subclass overrides. All of this is set up in onShow, so it is redone each time the
 * popup is shown.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.lib_net.HttpUtil

//隐私协议弹窗
open class AgreementPopup(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_agreement
    }

    /**
     * Neither button listener dismisses the popup itself, so overrides of these hooks decide what
     * follows.
     */
    open fun notinuse() {
    }//不使用回调
    open fun onConfirm() {
    }//同意回调

    override fun onShow() {
        findViewById<RTextView>(R.id.tv_notinuse).setOnClickListener { //不同意按钮
            notinuse()
        }
        findViewById<RTextView>(R.id.tv_agree).setOnClickListener { //同意按钮
            onConfirm()
        }
        val agreement = resources.getString(R.string.agreement)
        // Spans are built when at least one of the two titles appears; otherwise the plain string
        // is shown.
        if (agreement.contains("《服务协议》") || agreement.contains("《隐私政策》")) {

            val sp = SpannableStringBuilder(agreement)

            //设置指定位置文字的颜色
            val serverColorSpan = ForegroundColorSpan(Color.parseColor("#0055FE"))
            val privateColorSpan = ForegroundColorSpan(Color.parseColor("#0055FE"))

            //服务协议颜色
            sp.setSpan(
                serverColorSpan,
                agreement.indexOf("《服"),
                agreement.indexOf("议》") + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sp.setSpan(
                object : ClickableSpan() {//文本点击事件,点击服务协议
                    override fun onClick(widget: View) {
                        TurnToActivityUtil.startToWebActivity(
                            context, (context?.let {
                                HttpUtil.getAppMetaDataString(it, "HOST_PROTOCOL", "")
                            } + "article/detail?type=agreement_user_android")
                        )
                    }

                    // Because super is not called, the link colour and underline that
                    // ClickableSpan would apply are skipped, so the text keeps the blue from the
                    // colour span.
                    override fun updateDrawState(ds: TextPaint) {
                        //取消掉字体下的下划线
                        ds.isUnderlineText = false
                    }
                },
                agreement.indexOf("《服"),
                agreement.indexOf("议》") + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            //隐私政策颜色
            sp.setSpan(
                privateColorSpan,
                agreement.indexOf("《隐"),
                agreement.indexOf("策》") + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sp.setSpan(
                object : ClickableSpan() {//文本点击事件,点击隐私政策
                    override fun onClick(widget: View) {
                        TurnToActivityUtil.startToWebActivity(
                            context, (context?.let {
                                HttpUtil.getAppMetaDataString(it, "HOST_PROTOCOL", "")
                            } + "article/detail?type=privacy_user_android")
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        //取消掉字体下的下划线
                        ds.isUnderlineText = false
                    }
                },
                agreement.indexOf("《隐"),
                agreement.indexOf("策》") + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The TextView also needs the LinkMovementMethod set just below, or the ClickableSpans
            // never receive taps.
            findViewById<TextView>(R.id.tv_agreement).text = sp
            //开始响应点击事件
            findViewById<TextView>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
        } else {

            findViewById<TextView>(R.id.tv_agreement).text = agreement
        }
    }
}
