/*
 * Lets a ViewPager sit inside a vertical scroller by giving it an exact height. Page views are
 * kept in a map keyed by position. A page-change listener records the selected index and requests
 * layout. onMeasure then measures that index's view with unbounded height and uses the result. If
 * no view is registered for the current index, or it measures 0, the incoming height spec is kept.
 */
package com.meldara.famouscarassociation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager inside a scroll view: it takes the height of the current page's view (registered with
 * setObjectForPosition) and re-measures when the page changes.
 */
class ViewPagerForScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private val pageViews = HashMap<Int, View>()
    private var current = 0

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                current = position
                requestLayout()
            }
        })
    }

    fun setObjectForPosition(view: View, position: Int) {
        pageViews[position] = view
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        val page = pageViews[current]
        if (page != null) {
            // UNSPECIFIED lets the page report its full content height instead of one capped by
            // the scroll parent's spec.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            // A height of 0 keeps the incoming spec, so an empty page does not shrink the pager to
            // nothing.
            if (page.measuredHeight > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(page.measuredHeight, MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
