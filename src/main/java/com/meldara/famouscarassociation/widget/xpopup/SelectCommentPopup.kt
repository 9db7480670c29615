/*
 * Builds the rows in code in onCreate. Each item becomes a 50dp-high TextView showing item.value
 * inside ll_items, and every row after the first is preceded by a divider. A row's click first
 * dismisses the sheet and only then calls selectItemBean with that item, so an override runs after
 * the sheet has closed. A null list leaves the container empty.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.CommentItem

/**
 * Bottom sheet listing the items' texts; a tap closes it and then reports the item, "取消" only
 * closes it.
 */
open class SelectCommentPopup(context: Context, private val data: List<CommentItem>?) :
    BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_selectcomment

    override fun onCreate() {
        super.onCreate()
        val container = findViewById<LinearLayout>(R.id.ll_items)
        val density = resources.displayMetrics.density
        data?.forEachIndexed { index, item ->
            if (index > 0) {
                // The divider's height of 1 is in raw pixels, not dp, so it is one physical pixel
                // thick at any density.
                container.addView(View(context).apply { setBackgroundColor(Color.parseColor("#E5E5E5")) },
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1))
            }
            val row = TextView(context).apply {
                text = item.value
                gravity = Gravity.CENTER
                textSize = 15f
                setTextColor(Color.parseColor("#333333"))
                setOnClickListener { dismissWith { selectItemBean(item) } }
            }
            // 50dp is converted to pixels; at density 3 each row is 150px high.
            container.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (50 * density).toInt()))
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    /**
     * Override to receive the picked item; the default does nothing.
     */
    open fun selectItemBean(itemBean: CommentItem) {}
}
