/*
 * Hosts five BuyOrderListDetailFragment pages in a view pager under a MagicIndicator tab strip.
 * The fragments, the titles and the click handler all rely on position: page i shows type code
 * i-1, title i labels it, and tapping title i selects page i. CommonNavigatorAdapter builds one
 * shared underline indicator and one title view per entry. ViewPagerHelper keeps the strip in step
 * with swipes, so the strip and the pager must both be set up before bind.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.content.Context
import android.graphics.Color

import androidx.fragment.app.Fragment

import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.BodyTableAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.EmptyViewModel
import com.meldara.famouscarassociation.widget.XPagerTitleView

import kotlinx.android.synthetic.main.fragment_my_orderlist.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class BuyOrderListFragment : BaseNewFragment<EmptyViewModel>() {
    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_my_orderlist)
    }

    override fun initData() {
        // Position 0 gets type -1, and positions 1 to 4 get codes 0 to 3.
        val fragments = arrayOf<Fragment>(BuyOrderListDetailFragment.newInstance(-1), BuyOrderListDetailFragment.newInstance(0),
            BuyOrderListDetailFragment.newInstance(1),BuyOrderListDetailFragment.newInstance(2)
            ,BuyOrderListDetailFragment.newInstance(3))
      // The pages are given childFragmentManager, so this fragment owns them.
      view_pagers.adapter =
            BodyTableAdapter(childFragmentManager, arrayListOf(*fragments))

        // The count and order must match the fragments array, because getCount uses this list's
        // size and a tap on title i moves the pager to item i.
        val titleDataList =
            listOf("全部", "待付款", "待发货", "待收货", "已完成")

            val commonNavigator = CommonNavigator(context)
            // Adjust mode spreads the five titles to share the full width instead of scrolling.
            commonNavigator.isAdjustMode = true
            commonNavigator.adapter = object : CommonNavigatorAdapter() {

                override fun getCount() = titleDataList.size

                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    // MODE_EXACTLY draws the line at the fixed lineWidth of 12dp, not the width of
                    // the title.
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    indicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                    indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                    // The radius of 1.5dp is half the 3dp height, so the line has fully rounded
                    // ends.
                    indicator.roundRadius = UIUtil.dip2px(context, 1.5).toFloat()
                    indicator.setColors(Color.parseColor("#0055FE"))
                    return indicator
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return XPagerTitleView(context).apply {
                        text = titleDataList[index]
                        setOnClickListener {
                            // The index comes from the title position, which is also the fragment
                            // position.
                            view_pagers.currentItem = index
                        }
                    }
                }

            }
            magic_indicator.navigator = commonNavigator
            // This binding moves the indicator during page swipes and selects the title that
            // matches the pager's current page.
            ViewPagerHelper.bind(magic_indicator, view_pagers)
        }
    }
