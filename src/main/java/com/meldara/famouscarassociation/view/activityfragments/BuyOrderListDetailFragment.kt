/*
 * Shows one paged list of buy orders filtered by the type code passed to newInstance. initData
 * reads that code, attaches an adapter over mDataList, subscribes to "orderAbout" bus events and
 * then requests the first page. Each page result reaches the observer registered in dataObserver,
 * which merges it into mDataList and returns the page index to keep. Refresh and load-more set
 * pageIndex before each request, and showError undoes a failed load-more.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.MyOrderAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.BuyOrderBean
import com.meldara.famouscarassociation.mvvm.viewmodel.OrderViewModel

import kotlinx.android.synthetic.main.common_recyclerview.*

import unnamed.toast

class BuyOrderListDetailFragment : BaseNewFragment<OrderViewModel>() {
    companion object {
        /**
         * The type code is kept in the arguments Bundle so it survives recreation of the fragment;
         * BuyOrderListFragment passes -1 through 3.
         */
        fun newInstance(types: Int): BuyOrderListDetailFragment {
            val args = Bundle()
            val fragment = BuyOrderListDetailFragment()
            args.putInt("types", types)
            fragment.arguments = args
            return fragment
        }
    }

    private var types: Int = -1

    override fun initView() {
        hideTitle()
        addView(R.layout.common_recyclerview)
    }

    private var mAdapter: MyOrderAdapter? = null
    override fun initData() {
        // The -1 fallback applies only when arguments is null; a Bundle without the key yields 0
        // from getInt.
        types = arguments?.getInt("types") ?: -1
        // mDataList is declared further down, but its initializer runs at construction, before
        // initData.
        mAdapter = MyOrderAdapter(mDataList, mViewModel)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        // An order changed elsewhere: reload from the first page
        LiveEventBus.get<String>("orderAbout").observe(this) {
            pageIndex = 1
            mViewModel?.getBuyOrderList(types, pageIndex, true)
            mAdapter?.onRelease()
        }
        fetchData()
    }

    override fun onDestroy() {
        mAdapter?.onRelease()
        super.onDestroy()
    }

    private fun fetchData() {
        loadViewHelper?.showLoading(refresh_layout)
        mViewModel?.getBuyOrderList(types, pageIndex)
    }

    override fun dataObserver() {
        registerObserverWidthList(BuyOrderBean::class.java).observe(this, Observer {
            // showListData decides the page index to keep after merging it.data into mDataList.
            pageIndex = showListData(refresh_layout, pageIndex, it.data, mDataList)
            mAdapter?.adapterNotifyDataSetChanged()
        })
    }

    private val mDataList = ArrayList<BuyOrderBean>()
    override fun onRefresh() {
        pageIndex = 1
        mViewModel?.getBuyOrderList(types, pageIndex)
    }

    override fun onLoadMore() {
        // The page is advanced before the request, so showError must step it back when this load
        // fails.
        pageIndex++
        mViewModel?.getBuyOrderList(types, pageIndex)
    }

    override fun requestError() {
        // Retries with the current pageIndex and shows the loading view again.
        fetchData()
    }

    override fun showError(state: Int, errorMsg: String) {
        // A first-page failure replaces the list with the error view. A later failure keeps the
        // loaded rows, and stepping back the page makes the next load-more retry that page, e.g. 3
        // fails and returns to 2.
        if (pageIndex == 1) {
            loadViewHelper?.showError(errorMsg, refresh_layout)
        } else {
            toast(errorMsg)
            pageIndex--
        }
    }
}
