/*
 * Swaps a loading, empty or error placeholder into the target view's parent at the target's
 * position, hiding the target meanwhile. The placeholder is kept in view, and each show call
 * removes the previous one first; showContent removes it and shows the target again. Subclasses
 * supply action(), which the default placeholder calls when tapped.
 */
package com.example.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

abstract class LoadViewHelper(private val mContext: Context?) {
    /**
     * The placeholder currently in the parent, or null while the target itself is shown.
     */
    var view : View? = null
        private set
    /**
     * 0 selects the built-in empty_layout with its message, image and tap handler. Any other id is
     * inflated as is, with no text set and no click handling.
     */
    private var layoutId = 0
    private var mTargetView: View? = null

    fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    fun showContent(): LoadViewHelper {
        if (view != null && mTargetView != null) {
            // If the target has no ViewGroup parent, nothing is removed and view stays set.
            if (mTargetView!!.parent is ViewGroup) {
                val parent = mTargetView!!.parent as ViewGroup
                parent.removeView(view)
                view = null
                mTargetView!!.visibility = View.VISIBLE
            }
        }
        return this
    }

   fun showEmpty(text: String = "暂无数据", targetView: View): LoadViewHelper {
        mTargetView = targetView
        if (targetView == null) return this
        if (targetView.parent !is ViewGroup) return this
        val parent = mTargetView!!.parent as ViewGroup
        val index = parent.indexOfChild(mTargetView)
        if (view != null) {
            parent.removeView(view)
        }
        if (layoutId == 0) {
            view = View.inflate(mContext, R.layout.empty_layout, null)
            // Copying the target's layout params lets the placeholder take the same slot and
            // sizing rules in the parent.
            mTargetView?.let { view?.layoutParams = it.layoutParams }
            val layout = view!!.findViewById<View>(R.id.ll_center) as LinearLayout
            val emptyView = view!!.findViewById<View>(R.id.empty_ps) as ImageView
            val msg = view!!.findViewById<View>(R.id.tv_msg) as TextView
            msg.text = "$text\n点击屏幕刷新"
            // A tap calls action() and switches this same placeholder to its progress bar. The
            // placeholder stays until the next show call or showContent replaces it.
            layout.setOnClickListener {
                action()
                layout.visibility = View.GONE
                view!!.findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
            }

        } else {
            view = View.inflate(mContext, layoutId, null)
            mTargetView?.let { view?.layoutParams = it.layoutParams }
        }
        // Inserted at the index read above. With no earlier placeholder, a target at index 2 moves
        // to 3 and the placeholder takes 2.
        parent.addView(view, index)
        // In a RelativeLayout the target is only made invisible, so it keeps its bounds for
        // siblings positioned relative to it. Elsewhere, GONE frees its space for the placeholder.
        mTargetView!!.visibility = if (parent is RelativeLayout) View.INVISIBLE else View.GONE

        return this
    }

  fun showError(text: String, targetView: View): LoadViewHelper {
        mTargetView = targetView
        if (targetView == null) return this
        if (targetView.parent !is ViewGroup) return this
        val parent = mTargetView!!.parent as ViewGroup
        val index = parent.indexOfChild(mTargetView)
        if (view != null) {
            parent.removeView(view)
        }
        if (layoutId == 0) {
            view = View.inflate(mContext, R.layout.empty_layout, null)
            mTargetView?.let { view?.layoutParams = it.layoutParams }
            val emptyView = view!!.findViewById<View>(R.id.empty_ps) as ImageView
            val msg = view!!.findViewById<View>(R.id.tv_msg) as TextView
            val layout = view!!.findViewById<View>(R.id.ll_center) as LinearLayout
            // Differs from showEmpty only in the error image and the retry wording.
            emptyView.setImageResource(R.mipmap.dataerror_icon)
            msg.text = "$text\n点击重试"
            layout.setOnClickListener {
                action()
                layout.visibility = View.GONE
                view!!.findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
            }
        } else {
            view = View.inflate(mContext, layoutId, null)
            mTargetView?.let { view?.layoutParams = it.layoutParams }
        }
        parent.addView(view, index)
        mTargetView!!.visibility =
            if (parent is RelativeLayout) View.INVISIBLE else View.GONE
        return this
    }

    fun showLoading(targetView: View): LoadViewHelper {
        mTargetView = targetView
        if (targetView == null) return this
        if (targetView.parent !is ViewGroup) return this
        val parent = mTargetView!!.parent as ViewGroup
        val index = parent.indexOfChild(mTargetView)
        if (view != null) {
            parent.removeView(view)
        }
        // Always uses the built-in layout and ignores layoutId. The message block is hidden, so
        // only the progress bar shows.
        view = View.inflate(mContext, R.layout.empty_layout, null)
        mTargetView?.let { view?.layoutParams = it.layoutParams }
        (view!!.findViewById<View>(R.id.ll_center) as LinearLayout).visibility = View.GONE
        view!!.findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
        parent.addView(view, index)
        if (parent is RelativeLayout) {
            mTargetView!!.visibility = View.INVISIBLE
        } else {
            mTargetView!!.visibility = View.GONE
        }
        return this
    }

    /**
     * Called from the tap handler of the default empty and error placeholders, before their
     * progress bar is shown.
     */
    abstract fun action()
}
