/*
 * Holds the picker's state in lists indexed by group. groups holds each group's name and option
 * names, chosen the picked option or null, and optionViews the TextViews built for those options.
 * onCreate fills groups, seeds chosen from currentSpec, builds the views and wires the buttons.
 * Every click changes chosen or count and then calls refresh. refresh recolours the options, looks
 * up the matching price entry and redraws the price, stock, hint and quantity.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.lxj.xpopup.core.BottomPopupView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.GoodsDetailBean
import com.meldara.lib_common.util.GlideUtil
import unnamed.toast

/**
 * Goods spec and quantity picker. One row of options per spec group (spec_list; without groups the
 * entries of goods_spec_price_list are the options of a single group). The picked names joined with
 * ":" form the combination key matched against goods_spec_price_list.specs, whose price and stock
 * are shown; the quantity stays within 1..stock. "确定" needs a choice in every group and reports
 * "<combination>,<quantity>" through confirm. currentSpec (a combination key) is preselected.
 */
@SuppressLint("ViewConstructor", "SetTextI18n")
open class SelectSpecPopup(
    context: Context,
    private val goods: GoodsDetailBean,
    private val currentSpec: String?
) : BottomPopupView(context) {

    /**
     * Options are plain strings; refresh compares each view's text with them to decide what is
     * highlighted.
     */
    private class Group(val name: String, val options: List<String>)

    private val groups = mutableListOf<Group>()
    /**
     * Holds one entry per group, in the same order as groups; null means nothing is picked in that
     * group yet.
     */
    private val chosen = mutableListOf<String?>()
    private val optionViews = mutableListOf<List<TextView>>()
    /**
     * Starts at 1. The minus button does not take it below 1, and refresh lowers it to the stock
     * when the stock is positive but smaller.
     */
    private var count = 1

    override fun getImplLayoutId(): Int = R.layout.dialog_selectspec

    override fun onCreate() {
        super.onCreate()
        buildGroups()
        // currentSpec is split on ":", the same separator combinationKey uses. "红:XL" with two
        // groups presets 红 and XL. A missing part, or one not among that group's options, leaves
        // the group unpicked.
        val preset = currentSpec?.split(":") ?: emptyList()
        groups.forEachIndexed { i, group ->
            chosen.add(preset.getOrNull(i)?.takeIf { it in group.options })
        }
        goods.images?.firstOrNull()?.let {
            GlideUtil.loadImg(it, findViewById<ImageView>(R.id.iv_goods), context)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        addGroupViews()
        findViewById<TextView>(R.id.tv_minus).setOnClickListener {
            if (count > 1) count--
            refresh()
        }
        findViewById<TextView>(R.id.tv_plus).setOnClickListener {
            // At the stock limit the count stays the same and a stock warning is shown; refresh
            // runs either way.
            if (count < maxCount()) count++ else toast("库存不足")
            refresh()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Index of the first group with no pick, or null when every group has one.
            val missing = groups.indices.firstOrNull { chosen[it] == null }
            when {
                missing != null -> toast("请选择" + groups[missing].name)
                // With every group picked, a stock of 0 or less still blocks confirming.
                maxCount() <= 0 -> toast("库存不足")
                else -> {
                    // For example, picks 红 and XL with count 2 report "红:XL,2".
                    val value = combinationKey() + "," + count
                    dismissWith { confirm(value) }
                }
            }
        }
        refresh()
    }

    private fun buildGroups() {
        val specList = goods.spec_list
        // Options with a null name are dropped from each group, and a null group name falls back
        // to 规格.
        if (!specList.isNullOrEmpty()) {
            specList.forEach { spec ->
                groups.add(Group(spec.spec_name ?: "规格", spec.list?.mapNotNull { it.name } ?: emptyList()))
            }
        } else {
            // Without groups, each price entry's whole specs string is one option of a single
            // group. The key is then that string itself, so it matches its entry directly.
            val options = goods.goods_spec_price_list?.mapNotNull { it.specs } ?: emptyList()
            groups.add(Group("规格", options))
        }
    }

    private fun addGroupViews() {
        val container = findViewById<LinearLayout>(R.id.ll_specs)
        val density = resources.displayMetrics.density
        groups.forEachIndexed { groupIndex, group ->
            container.addView(TextView(context).apply {
                text = group.name
                textSize = 14f
                setTextColor(Color.parseColor("#333333"))
                setPadding(0, (12 * density).toInt(), 0, (8 * density).toInt())
            })
            val flex = FlexboxLayout(context).apply { flexWrap = FlexWrap.WRAP }
            val views = group.options.map { option ->
                TextView(context).apply {
                    text = option
                    textSize = 13f
                    gravity = Gravity.CENTER
                    setPadding((14 * density).toInt(), (6 * density).toInt(), (14 * density).toInt(), (6 * density).toInt())
                    setOnClickListener {
                        // Tapping the picked option again clears it; tapping another option in the
                        // group replaces it.
                        chosen[groupIndex] = if (chosen[groupIndex] == option) null else option
                        refresh()
                    }
                }.also { view ->
                    flex.addView(view, FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT
                    ).apply { setMargins(0, 0, (10 * density).toInt(), (10 * density).toInt()) })
                }
            }
            optionViews.add(views)
            container.addView(flex)
        }
    }

    /**
     * An unpicked group gives an empty part, as in "红:"; here the key is only used after checking
     * that every group is picked.
     */
    private fun combinationKey(): String = chosen.joinToString(":") { it ?: "" }

    private fun selectedSpec(): GoodsDetailBean.SpecMessageBean? {
        if (chosen.any { it == null }) return null
        val key = combinationKey()
        // If no entry's specs equals the key, the result is null, so price and stock fall back to
        // the goods' own values.
        return goods.goods_spec_price_list?.firstOrNull { it.specs == key }
    }

    /** Stock of the chosen combination, or of the goods while the choice is incomplete. */
    private fun maxCount(): Int = selectedSpec()?.stock ?: goods.stock

    private fun refresh() {
        val density = resources.displayMetrics.density
        optionViews.forEachIndexed { groupIndex, views ->
            views.forEach { view ->
                val on = view.text.toString() == chosen[groupIndex]
                view.setTextColor(Color.parseColor(if (on) "#0055FE" else "#333333"))
                view.background = GradientDrawable().apply {
                    cornerRadius = 4 * density
                    setColor(Color.parseColor(if (on) "#E7EFFC" else "#F5F5F5"))
                    setStroke((1 * density).toInt(), Color.parseColor(if (on) "#0055FE" else "#F5F5F5"))
                }
            }
        }
        val spec = selectedSpec()
        val max = maxCount()
        // Clamps only when the stock is positive and below the count. Count 5 with stock 3 becomes
        // 3, while stock 0 leaves the count unchanged for the confirm check to reject.
        if (max in 1 until count) count = max
        findViewById<TextView>(R.id.tv_price).text = "¥" + (spec?.price ?: goods.price ?: "")
        findViewById<TextView>(R.id.tv_stock).text = "库存 " + max
        findViewById<TextView>(R.id.tv_selected).text =
            if (spec != null) "已选：" + spec.specs else "请选择" + groups.filterIndexed { i, _ -> chosen[i] == null }
                .joinToString(" ") { it.name }
        findViewById<TextView>(R.id.tv_num).text = count.toString()
    }

    /**
     * Override to receive "<combination>,<quantity>"; the default does nothing.
     */
    open fun confirm(value: String) {}
}
