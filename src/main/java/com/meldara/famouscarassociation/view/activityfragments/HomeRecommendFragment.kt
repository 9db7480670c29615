/*
 * Displays a fixed list of HomeMultipleEntity items passed in as fragment arguments, with no
 * request of its own. newInstance packs the list into the Bundle and initView adds the layout.
 * initData attaches a vertical LinearLayoutManager and adapter, then copies the bundled items into
 * the adapter's list.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.HomeCentAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.HomeMultipleEntity
import com.meldara.famouscarassociation.mvvm.viewmodel.SupplyAndDemandViewModel

class HomeRecommendFragment : BaseNewFragment<SupplyAndDemandViewModel>() {

    private var adapter: HomeCentAdapter? = null

    private var listData: ArrayList<HomeMultipleEntity> = arrayListOf()

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_home_recommend)
    }

    override fun initData() {
        adapter = HomeCentAdapter(listData)
        // This lookup needs the layout added in initView to be present already.
        requireView().findViewById<RecyclerView>(R.id.rcy_recommend).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcy_recommend).adapter = adapter
        // Throws when the fragment was not created through newInstance, because a missing argument
        // is null and the non-null cast fails.
        val list = arguments?.getSerializable("listData") as ArrayList<HomeMultipleEntity>
        listData.clear()
        listData.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(listData: ArrayList<HomeMultipleEntity>): HomeRecommendFragment {
            val fragment = HomeRecommendFragment()
            val bundle = Bundle()
            // Saving state fails if any item in the list cannot be serialized.
            bundle.putSerializable("listData", listData)
            fragment.arguments = bundle
            return fragment
        }
    }
}
