package com.meldara.famouscarassociation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ViewFlipper

/**
 * Shows the views of setViewList one at a time, each sliding up to replace the previous one every
 * 3 seconds (only when there are two or more).
 */
class VerticalMarqueeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    init {
        flipInterval = 3000
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    private fun slide(fromY: Float, toY: Float) = TranslateAnimation(
        TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
        TranslateAnimation.RELATIVE_TO_SELF, fromY, TranslateAnimation.RELATIVE_TO_SELF, toY
    ).apply { duration = 500 }

    /** Replaces the shown views with these. */
    fun setViewList(views: List<View>) {
        stopFlipping()
        removeAllViews()
        views.forEach { view ->
            (view.parent as? android.view.ViewGroup)?.removeView(view)
            addView(view)
        }
        if (views.size > 1) startFlipping()
    }
}
