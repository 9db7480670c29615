/*
 * Shows a paged list of usage records with pull-to-refresh and load-more. pageIndex drives every
 * request: refresh resets it to 1 and load-more raises it. The observer then replaces it with the
 * value showListData returns after merging the page into mDataList.
 */
package com.meldara.famouscarassociation.view.activityfragments

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.UsageAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.UsageListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.SponsorUsViewModel
import unnamed.toast

class UsageFragment : BaseNewFragment<SponsorUsViewModel>(){

    private var mAdapter: UsageAdapter? = null
    private val mDataList = ArrayList<UsageListBean>()

    private fun fetchListData() {
        // The loading view covers the refresh layout. requestError also uses this method to retry
        // the current page.
        loadViewHelper?.showLoading(view!!.findViewById(R.id.refresh_layout))
        mViewModel?.getUsageListData(pageIndex)
    }

    override fun initData() {

        mAdapter = UsageAdapter(mDataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        fetchListData()
    }

    override fun initView() {
        setTitle("使用情况")
        addView(R.layout.common_recyclerview)
    }

    override fun onLoadMore() {
        pageIndex++
        mViewModel?.getUsageListData(pageIndex)
    }

    override fun onRefresh() {
        pageIndex = 1
        mViewModel?.getUsageListData(pageIndex)
    }

    override fun dataObserver() {
        registerObserverWidthList(UsageListBean::class.java).observe(this,{
            pageIndex = showListData(view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout),pageIndex,it.data,mDataList)
            mAdapter?.adapterNotifyDataSetChanged()
        })
    }

    override fun requestError() {
        fetchListData()
    }

    override fun showError(state: Int, errorMsg: String) {
        // Only a first-page failure gets the full error view. A later page shows a toast and steps
        // pageIndex back: after a failed load of page 3 it is 2 again, so the next load-more asks
        // for page 3 once more.
        if (pageIndex == 1) {
            loadViewHelper?.showError(errorMsg, view!!.findViewById(R.id.refresh_layout))
        } else {
            errorMsg.toast()
            pageIndex--
        }
    }
}
