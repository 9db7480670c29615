/*
 * Shows one paged order list, chosen by the index that newInstance stores in the arguments.
 * initData reads that index, hands it to the adapter and to every request, and starts the first
 * load with the loading view. Refresh and load more call getOtherOrderList directly, without the
 * loading view. Each page from the observer goes through showListData into mDataList, which the
 * adapter holds.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import androidx.lifecycle.Observer
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.OtherOrderAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.OtherOrderBean
import com.meldara.famouscarassociation.mvvm.viewmodel.OrderViewModel
import kotlinx.android.synthetic.main.common_recyclerview.*
import unnamed.toast

class OtherOrderListFragment : BaseNewFragment<OrderViewModel>() {

    private var index = 0
    private var mAdapter: OtherOrderAdapter? = null
    private val mDataList = ArrayList<OtherOrderBean>()

    companion object {
        fun newInstance(index: Int): OtherOrderListFragment {
            val bundle = Bundle()
            bundle.putInt("index", index)
            val fragment = OtherOrderListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun dataObserver() {
        registerObserverWidthList(OtherOrderBean::class.java).observe(this, Observer {
            pageIndex = showListData(view?.findViewById(R.id.refresh_layout), pageIndex, it.data, mDataList)
            mAdapter?.adapterNotifyDataSetChanged()
        })
    }

    private fun fetchListData() {
        loadViewHelper?.showLoading(refresh_layout)
        mViewModel?.getOtherOrderList(index, pageIndex)
    }

    override fun initData() {
        // Falls back to 0 when the fragment has no arguments; newInstance is the only code shown
        // that sets "index".
        index = arguments?.getInt("index") ?: 0
        mAdapter = OtherOrderAdapter(mDataList, index)
        recyclerView.adapter = mAdapter

        fetchListData()
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.common_recyclerview)
    }

    override fun onLoadMore() {
        pageIndex++
        mViewModel?.getOtherOrderList(index, pageIndex)
    }

    override fun onRefresh() {
        pageIndex = 1
        mViewModel?.getOtherOrderList(index, pageIndex)
    }

    override fun requestError() {
        fetchListData()
    }

    override fun showError(state: Int, errorMsg: String) {
        if (pageIndex == 1) {
            loadViewHelper?.showError(errorMsg, refresh_layout)
        } else {
            toast(errorMsg)
            // Undoes the increment from onLoadMore, so the failed page is requested again next
            // time.
            pageIndex--
        }
    }

}
