/*
 * Shows a user name in a centered dialog with cancel and confirm buttons. Cancel only closes the
 * dialog. Confirm closes it and then runs the overridable onCancel hook.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.meldara.famouscarassociation.R

@SuppressLint("ViewConstructor")
open class ConfirmComparisonPopup : CenterPopupView {

    private lateinit var userName: String

    constructor(context: Context, userName: String) : super(context) {
        this.userName = userName
    }
    override fun getImplLayoutId(): Int = R.layout.pop_billie

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_us_name).text = userName
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Passing the hook to dismissWith makes it run once the popup has finished dismissing.
            // The other popups here instead call their hook before dismiss.
            dismissWith {
                onCancel()
            }
        }

    }

    open fun onCancel() {}

}
