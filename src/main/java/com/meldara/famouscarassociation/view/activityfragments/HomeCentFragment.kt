/*
 * Shows one list of HomeMultipleEntity items inside a parent SupplyAndDemandFragment, fetched
 * through SupplyAndDemandViewModel with the type given at construction. initView inflates the
 * layout, binds the adapter to the shared list and starts the first request. dataObserver then
 * redraws on each result, while showError and requestError handle failures.
 */
package com.meldara.famouscarassociation.view.activityfragments

import androidx.recyclerview.widget.RecyclerView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.HomeCentAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.HomeMultipleEntity
import com.meldara.famouscarassociation.mvvm.viewmodel.SupplyAndDemandViewModel
import com.meldara.famouscarassociation.view.fragments.SupplyAndDemandFragment
import unnamed.toast

class HomeCentFragment(
    private val type: Int,
    private val index: Int
) : BaseNewFragment<SupplyAndDemandViewModel>() {

    private var mAdapter: HomeCentAdapter? = null

    /**
     * The adapter holds this list by reference, so it is changed in place and followed by a notify
     * call rather than replaced.
     */
    private val list = arrayListOf<HomeMultipleEntity>()

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_home_cent)
        mAdapter = HomeCentAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.rcy_home_cent).adapter = mAdapter
        fetchListData()
    }

    private fun fetchListData() {
        loadViewHelper?.showLoading(requireView().findViewById(R.id.rcy_home_cent))
        mViewModel?.fetchListData(type, "", "", pageIndex)
    }

    override fun initData() {

    }

    override fun dataObserver() {
        // Each emission overwrites the list with the newly received data, so the adapter shows
        // only the latest response. The parent cast throws if this fragment is hosted anywhere but
        // a SupplyAndDemandFragment. pageIndex becomes whatever showListData returns.
        registerObserverWidthList(HomeMultipleEntity::class.java).observe(this, { it ->
            // The refresh layout belongs to the parent fragment
            pageIndex = showListData(
                (parentFragment as SupplyAndDemandFragment).view?.findViewById(R.id.refresh_layout),
                pageIndex,
                it.data,
                list
            )
            list.clear()
            list.addAll(it.data)
            mAdapter?.notifyDataSetChanged()
        })
    }

    override fun showError(state: Int, errorMsg: String) {
        // A failed first page swaps the list for the helper's error state. Later pages only toast,
        // so items already loaded stay visible. requestError reissues the request with the current
        // pageIndex.
        if (pageIndex == 1) {
            loadViewHelper?.showError(errorMsg, requireView().findViewById(R.id.rcy_home_cent))
        } else {
            toast(errorMsg)
        }
    }

    override fun requestError() {
        fetchListData()
    }
}
