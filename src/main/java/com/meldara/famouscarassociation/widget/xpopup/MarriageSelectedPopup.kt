/*
 * Lets the user pick a marital status from two fixed options. Each option passes its Chinese label
 * to the overridable confirm hook and then closes the popup.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.meldara.famouscarassociation.R

/**
 * 婚姻状况选择
 *
 */
@SuppressLint("ViewConstructor")
open class MarriageSelectedPopup(
    context: Context,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_marriageselected

    override fun initPopupContent() {
        super.initPopupContent()

        findViewById<TextView>(R.id.tv_weihun).setOnClickListener {
            // These exact strings are what subclasses receive, so any caller comparing them must
            // match these labels.
            confirm("未婚")
            dismiss()
        }

        findViewById<TextView>(R.id.tv_yihun).setOnClickListener {
            confirm("已婚")
            dismiss()
        }

    }

    open fun confirm(inputContent: String) {}

}
