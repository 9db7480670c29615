/*
 * A centred popup offering two choices; tapping either one hands that choice's label to confirm
 * and then closes the popup, so a subclass overrides confirm to receive the pick.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.meldara.famouscarassociation.R

/**
 * 性别选择: confirm receives the label "男" or "女".
 */
@SuppressLint("ViewConstructor")
open class SexSelectedPopup(
    context: Context,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_sexselected

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_man).setOnClickListener {
            // confirm runs before dismiss, so the override still sees the popup open.
            confirm("男")
            dismiss()
        }
        findViewById<TextView>(R.id.tv_woman).setOnClickListener {
            confirm("女")
            dismiss()
        }
    }

    /**
     * Empty by default; without an override a tap only closes the popup.
     */
    open fun confirm(inputContent: String) {}
}
