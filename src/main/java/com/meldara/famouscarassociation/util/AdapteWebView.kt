package com.meldara.famouscarassociation.util

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView for rich-text blocks inside scrolling pages: it is as tall as its content, so the page
 * scrolls instead of the WebView.
 */
class AdapteWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    init {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
