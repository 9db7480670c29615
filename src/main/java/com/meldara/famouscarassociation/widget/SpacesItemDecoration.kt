package com.meldara.famouscarassociation.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of space pixels between grid cells (and below each row); a plain list gets the gap
 * below each item.
 */
class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val manager = parent.layoutManager
        if (manager is GridLayoutManager) {
            val spanCount = manager.spanCount
            val column = position % spanCount
            outRect.left = column * space / spanCount
            outRect.right = space - (column + 1) * space / spanCount
        }
        outRect.bottom = space
    }
}
