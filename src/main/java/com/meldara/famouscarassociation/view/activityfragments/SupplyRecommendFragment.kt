/*
 * Shows a two-column grid of supply and demand items passed in through the fragment arguments.
 * newInstance stores the list under "listData", and initData reads it back into the list the
 * adapter holds.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.SupplyRecommendAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.SupplyAndDemandListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.SupplyAndDemandViewModel

class SupplyRecommendFragment : BaseNewFragment<SupplyAndDemandViewModel>(){

    private var adapter: SupplyRecommendAdapter? = null
    private var listData: ArrayList<SupplyAndDemandListBean> =
        ArrayList()

    override fun initData() {
        adapter = SupplyRecommendAdapter(listData)
        view!!.findViewById<RecyclerView>(R.id.rcy_recommend).layoutManager = GridLayoutManager(context,2)
        view!!.findViewById<RecyclerView>(R.id.rcy_recommend).adapter = adapter
        // The cast to a non-null list throws if the fragment was not built by newInstance or the
        // key is missing.
        val list = arguments?.getSerializable("listData")
                as ArrayList<SupplyAndDemandListBean>

        // The adapter holds listData itself, so the list is refilled in place rather than replaced
        // before notifying.
        listData.clear()
        listData.addAll(list)
        adapter?.adapterNotifyDataSetChanged()
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_supply_recommend)
    }
    companion object {
        fun newInstance(listData: ArrayList<SupplyAndDemandListBean>): SupplyRecommendFragment {
            val fragment = SupplyRecommendFragment()
            val args = Bundle()
            args.putSerializable(
                "listData",
                listData
            )
            fragment.arguments = args
            return fragment
        }
    }
}
