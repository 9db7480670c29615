/*
 * Shows a paged list of either balance records or gas records, chosen by the "types" argument,
 * with "whichs" refining the query. initData reads the arguments, wires the adapter to mDataList
 * and starts the first fetch. Each result page arrives through dataObserver, which merges it into
 * mDataList. pageIndex is shared by refresh, load-more and the error path, and a failed later page
 * rolls it back.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.MyBalanceAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.BalanceAndGasBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BalanceAndGasViewModel
import java.util.ArrayList
import kotlinx.android.synthetic.main.common_recyclerview.*
import unnamed.toast

class BalanceAndGasFragment : BaseNewFragment<BalanceAndGasViewModel>(){
    override fun onRefresh() {
        // Refresh restarts at page 1 and passes false, so loadViewHelper's loading view is not
        // shown over the list.
        pageIndex = 1
        fetchListData(false)
    }

    override fun onLoadMore() {
        // The page number is advanced before the request; showError undoes this if that page
        // fails.
        pageIndex++
        fetchListData(false)
    }

    private var mAdapter: MyBalanceAdapter ? = null
    private var types = 0
    private val mDataList = ArrayList<BalanceAndGasBean>()
    private var whichs = 0
    override fun requestError() {
        // Retries the current pageIndex with the loading view shown.
        fetchListData()
    }

    override fun dataObserver() {
        registerObserverWidthList(BalanceAndGasBean::class.java).observe(this){
            // showListData receives the current page number and the new items, and its return
            // value becomes the new pageIndex.
            pageIndex = showListData(refresh_layout, pageIndex,it.data,mDataList)
            mAdapter?.adapterNotifyDataSetChanged()
        }
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.common_recyclerview)
    }


    override fun initData() {
        // Missing arguments fall back to 0, which selects the balance list.
        types = arguments?.getInt("types")?:0
        whichs = arguments?.getInt("whichs")?:0
        mAdapter = MyBalanceAdapter(mDataList,types)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter

        // Any post on the "moneyGas" event reloads the list from page 1 with the loading view.
        LiveEventBus.get<Any>("moneyGas").observe(this){
            pageIndex = 1
            fetchListData()
        }
        fetchListData()

    }


    private fun fetchListData(isShowLoaidng:Boolean = true) {
        if (isShowLoaidng)
            loadViewHelper?.showLoading(refresh_layout)
        // types 0 asks for balance records; any other value asks for gas records and passes whichs
        // through unchanged.
        if (types == 0){
            // Maps whichs to the balance query type: 4 becomes 1, 5 becomes 2, and anything else,
            // such as 3, becomes 0.
            mViewModel?.getUserMoneyListData(when(whichs){
                4 -> 1
                5 -> 2
                else ->0
            }, pageIndex)
        }else{
            mViewModel?.getGasListData(whichs,pageIndex)
        }
    }


    override fun showError(state: Int, errorMsg: String) {
        // A first-page failure replaces the list with the error view. A later-page failure reverts
        // the increment from onLoadMore, so the next load-more asks for the same page again.
        if (pageIndex == 1){
            loadViewHelper?.showError(errorMsg,refresh_layout)
        }else{
            pageIndex--
            toast(errorMsg)
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_333333)
                .statusBarDarkFont(false, 0.2f)
                .init()
    }


    companion object {
        /**
         * The bundle keys must match the ones initData reads.
         */
        fun newInstance(types: Int,which:Int): BalanceAndGasFragment {
            val fragment = BalanceAndGasFragment()
            val bundle = Bundle()
            bundle.putInt("types", types)
            bundle.putInt("whichs", which)
            fragment.arguments = bundle
            return fragment
        }
    }
}
