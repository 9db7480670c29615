/*
 * Lists withdrawal records page by page. initData binds the adapter to mDataList and loads the
 * page held in pageIndex. onRefresh resets to page 1 and onLoadMore advances one page. The
 * observer passes each page to showListData, keeps the page index it returns, and notifies the
 * adapter. A failure on page 1 shows the error view; a failure on a later page steps pageIndex
 * back and toasts.
 */
package com.meldara.famouscarassociation.view.activityfragments

import androidx.lifecycle.Observer
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.WithdrawalRecordAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.WithdrawalRecordBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BankViewModel
import kotlinx.android.synthetic.main.common_recyclerview.*
import unnamed.toast

/**
 * 类目：提现记录列表
 */
class WithdrawalRecordFragment : BaseNewFragment<BankViewModel>(){
    /**
     * The adapter reads this list, and showListData receives it to merge each page into.
     */
    private val mDataList = ArrayList<WithdrawalRecordBean>()
    private var mAdapter: WithdrawalRecordAdapter? = null

    override fun initView() {
        setTitle("提现记录")
        addView(R.layout.common_recyclerview)
    }

    override fun initData() {
        mAdapter = WithdrawalRecordAdapter(mDataList)
        recyclerView.adapter = mAdapter
        getListData()
    }

    private fun getListData() {
        // Requests whatever page pageIndex holds, which is page 1 when requestError retries after
        // the first load failed.
        loadViewHelper?.showLoading(refresh_layout)
        mViewModel?.widthdrawRecord(pageIndex)
    }

    override fun dataObserver() {
        registerObserverWidthList(WithdrawalRecordBean::class.java).observe(this, Observer {
            // The index that showListData returns replaces pageIndex.
            pageIndex = showListData(refresh_layout, pageIndex, it.data, mDataList)
            mAdapter?.adapterNotifyDataSetChanged()
        })
    }

    override fun onRefresh() {
        pageIndex = 1
        mViewModel?.widthdrawRecord(pageIndex)
    }

    override fun onLoadMore() {
        // The page advances before the request, and showError undoes it if that page fails.
        pageIndex++
        mViewModel?.widthdrawRecord(pageIndex)
    }

    override fun showError(state: Int, errorMsg: String) {
        if (pageIndex == 1) {
            loadViewHelper?.showError(errorMsg,refresh_layout)
        } else {
            // For example, if page 3 fails, pageIndex returns to 2, so the next load-more asks for
            // page 3 again.
            pageIndex--
            errorMsg.toast()
        }
    }

    override fun requestError() {
        this.getListData()
    }

}
