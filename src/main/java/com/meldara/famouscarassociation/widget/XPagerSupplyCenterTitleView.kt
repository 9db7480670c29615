/*
 * Draws the tab background as one rounded GradientDrawable wrapped in an InsetDrawable. Selection
 * only recolours that drawable's fill, while SimplePagerTitleView swaps the text between
 * normalColor and selectedColor. The inset leaves a gap around each pill so neighbouring tabs stay
 * apart.
 */
package com.meldara.famouscarassociation.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.TypedValue
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Pill-shaped title for the supply/demand label tabs (which have no indicator line): selected is
 * white text on blue, others dark text on light grey.
 */
class XPagerSupplyCenterTitleView(context: Context) : SimplePagerTitleView(context) {
    private val density = context.resources.displayMetrics.density
    /**
     * The 14dp radius is converted to pixels; at density 3 it is 42px.
     */
    private val pill = GradientDrawable().apply { cornerRadius = 14 * density }

    init {
        normalColor = Color.parseColor("#333333")
        selectedColor = Color.WHITE
        setTextColor(normalColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        pill.setColor(Color.parseColor("#F2F3F5"))
        // The 8dp inset is halved on the left and right and kept whole on the top and bottom. At
        // density 2.75 the inset is 22px, giving 11px at the sides and 22px above and below.
        val inset = (8 * density).toInt()
        background = InsetDrawable(pill, inset / 2, inset, inset / 2, inset)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        // The same drawable is recoloured in place, so the background changes without building a
        // new one.
        pill.setColor(Color.parseColor("#0055FE"))
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        pill.setColor(Color.parseColor("#F2F3F5"))
    }
}
