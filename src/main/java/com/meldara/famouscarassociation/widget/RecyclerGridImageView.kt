package com.meldara.famouscarassociation.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView for picked-image grids: four columns, scrolling with the page around it instead
 * of on its own.
 */
class RecyclerGridImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        layoutManager = GridLayoutManager(context, 4)
        isNestedScrollingEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
    }
}
