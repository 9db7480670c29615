/*
 * Colours are parsed from hex strings once at construction. Selection switches the text size and
 * the bold typeface, while SimplePagerTitleView swaps the text colour. onDeselected restores both
 * the normal size and the plain typeface.
 */
package com.meldara.famouscarassociation.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Title of the order tabs: grey 14sp, selected dark bold 15sp. The other tab titles differ only in
 * their colours and sizes.
 */
open class XPagerTitleView(
    context: Context,
    normal: String = "#999999",
    selected: String = "#333333",
    private val size: Float = 14f,
    private val selectedSize: Float = 15f
) : SimplePagerTitleView(context) {
    init {
        // Color.parseColor throws IllegalArgumentException on a malformed string, so callers must
        // pass valid colour strings such as "#RRGGBB".
        normalColor = Color.parseColor(normal)
        selectedColor = Color.parseColor(selected)
        setTextColor(normalColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        // Both sizes are in sp, so the selected 15f scales with the user's font setting just like
        // the normal 14f.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize)
        typeface = Typeface.DEFAULT_BOLD
    }
    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        typeface = Typeface.DEFAULT
    }
}
