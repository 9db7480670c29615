/*
 * Hosts two MyDemandsFragment pages in a ViewPager under a pair of header tabs; the pages are
 * created with arguments 1 and 2. Tapping a tab enlarges its text to 15, against 14 for the other,
 * and shows its indicator view while hiding the other one. It also moves the pager to the matching
 * page.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ruffian.library.widget.RView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.BodyTableAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.SupplyAndDemandViewModel

class MyDemandFragment : BaseNewFragment<SupplyAndDemandViewModel>() {
    override fun initView() {
        setTitle("我的供需")
        addView(R.layout.fragment_my_demand)
    }

    override fun initData() {
        val viewPager = requireView().findViewById<ViewPager>(R.id.view_pagers)
        val fragments: MutableList<Fragment> =
            arrayListOf(MyDemandsFragment.newInstance(1), MyDemandsFragment.newInstance(2))
        viewPager.adapter = BodyTableAdapter(childFragmentManager, fragments)
        // Each handler sets all four styles, so the header ends up correct whatever state it was
        // in before.
        requireView().findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_one).setTextSize(15f)
            requireView().findViewById<RView>(R.id.view_one).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_two).setTextSize(14f)
            requireView().findViewById<RView>(R.id.view_two).visibility = View.GONE
            requireView().findViewById<ViewPager>(R.id.view_pagers).setCurrentItem(0)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_one).setTextSize(14f)
            requireView().findViewById<RView>(R.id.view_one).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_two).setTextSize(15f)
            requireView().findViewById<RView>(R.id.view_two).visibility = View.VISIBLE
            requireView().findViewById<ViewPager>(R.id.view_pagers).setCurrentItem(1)
        }
    }
}
