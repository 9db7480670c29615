/*
 * Builds four tab titles and four fragments in the same order. It hands them to
 * AppUtils.initMagicIndicator together with this fragment's childFragmentManager, so the order
 * pages belong to this fragment.
 */
package com.meldara.famouscarassociation.view.activityfragments

import androidx.fragment.app.Fragment
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.EmptyViewModel
import com.meldara.famouscarassociation.util.AppUtils
import kotlinx.android.synthetic.main.fragment_my_order.*

/**
 * 我的订单: goods orders (BuyOrderListFragment, with its status tabs) and the supply, gas ticket and
 * activity orders (OtherOrderListFragment index 0, 1, 2), one tab each.
 */
class MyOrderFragment : BaseNewFragment<EmptyViewModel>() {
    override fun initView() {
        setTitle("我的订单")
        addView(R.layout.fragment_my_order)
    }

    override fun initData() {
        // Titles and fragments are paired by position. A new tab needs an entry at the same index
        // in both lists.
        val titles = arrayListOf("商品订单", "供需订单", "油票订单", "活动订单")
        val fragments = arrayListOf<Fragment>(
            BuyOrderListFragment(),
            OtherOrderListFragment.newInstance(0),
            OtherOrderListFragment.newInstance(1),
            OtherOrderListFragment.newInstance(2)
        )
        AppUtils.initMagicIndicator(titles, fragments, view_pager, magic_indicator, childFragmentManager, context)
    }
}
