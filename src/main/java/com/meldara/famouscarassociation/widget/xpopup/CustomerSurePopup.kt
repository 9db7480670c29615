/*
 * A generic two-button dialog whose title, body and both button labels come from the constructor
 * and are applied in initPopupContent. Each button calls its own overridable hook, confirm or
 * cancel, and then dismisses the popup, so subclasses decide what each choice does.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.meldara.famouscarassociation.R

@SuppressLint("ViewConstructor")
open class CustomerSurePopup : CenterPopupView {

    private lateinit var thisTitle: String
    private lateinit var thisContent: String
    private lateinit var thisSureStr: String
    private lateinit var thisCancelStr: String


    /**
     * Note the argument order: cancelStr comes before sureStr, the reverse of how the buttons are
     * usually read.
     */
    constructor(
        context: Context,
        title: String,
        content: String,
        cancelStr: String,
        sureStr: String
    ) : super(context) {
        this.thisTitle = title
        this.thisContent = content
        this.thisCancelStr = cancelStr
        this.thisSureStr = sureStr
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_customersure

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_title).text = thisTitle
        findViewById<TextView>(R.id.tv_content).text = thisContent
        findViewById<TextView>(R.id.tv_sure).text = thisSureStr
        findViewById<TextView>(R.id.tv_canel).text = thisCancelStr
        // An empty title hides the title view entirely instead of leaving a blank row. The content
        // and button labels are set even when empty.
        if (thisTitle.isEmpty()){
            findViewById<TextView>(R.id.tv_title).visibility = GONE
        }
        // The hook runs first and the popup closes afterwards; the cancel button follows the same
        // order.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            confirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_canel).setOnClickListener {
            cancel()
            dismiss()
        }
    }

    open fun confirm() {}
    open fun cancel() {}

}
