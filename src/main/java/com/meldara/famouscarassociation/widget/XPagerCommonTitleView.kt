package com.meldara.famouscarassociation.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Title of the store-type tabs: grey 14sp, selected dark bold 16sp.
 */
class XPagerCommonTitleView(context: Context) : SimplePagerTitleView(context) {

    init {
        normalColor = Color.parseColor("#666666")
        selectedColor = Color.parseColor("#333333")
        setTextColor(normalColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        typeface = Typeface.DEFAULT_BOLD
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        typeface = Typeface.DEFAULT
    }
}
