/*
 * Shows a two-column staggered grid of StoreListBean stores for the category given by the
 * launching intent's typeId, loaded page by page through BusinessViewModel.storeList. initView
 * sets the title and layout, and initData builds the grid and requests the first page.
 * dataObserver hands each page to showListData together with listData. onRefresh, onLoadMore and
 * showError move the shared pageIndex, so each request and each failure match the page being
 * fetched.
 */
package com.meldara.famouscarassociation.view.activityfragments

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.BusinessListAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.StoreListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BusinessViewModel
import unnamed.toast

/**
 * 1:找车
 * 2：买保险
 * 3：找汽修
 * */
class HomeTypeFragment : BaseNewFragment<BusinessViewModel>() {

    private var adapter: BusinessListAdapter? = null

    private var typeId = 1//1:找车

    private var listData: ArrayList<StoreListBean> = arrayListOf()

    override fun initView() {
        // Falls back to 1 when there is no intent or no extra. A typeId outside 1 to 3 still loads
        // but sets no title.
        typeId = intents?.getIntExtra("typeId", 1) ?: 1
        when (typeId) {
            1 -> {
                setTitle("找车")
            }
            2 -> {
                setTitle("买保险")
            }
            3 -> {
                setTitle("找汽修")
            }
        }
        addView(R.layout.common_recyclerview)
    }

    private fun fetchListData() {
        loadViewHelper?.showLoading(requireView().findViewById(R.id.refresh_layout))
        mViewModel?.storeList(null, typeId, null, pageIndex)
    }

    override fun initData() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter = BusinessListAdapter(listData)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        fetchListData()
    }

    override fun dataObserver() {
        registerObserverWidthList(StoreListBean::class.java).observe(this, { it ->
            pageIndex = showListData(view?.findViewById(R.id.refresh_layout), pageIndex, it.data, listData)
            adapter?.notifyDataSetChanged()
        })
    }

    override fun showError(state: Int, errorMsg: String) {
        if (pageIndex == 1) {
            loadViewHelper?.showError(errorMsg, requireView().findViewById(R.id.refresh_layout))
        } else {
            toast(errorMsg)
            // Undoes the increment from onLoadMore so the next load-more asks for the same page
            // again. For example, a failed page 2 leaves pageIndex at 1, and the next onLoadMore
            // requests 2.
            pageIndex--
        }
    }

    override fun requestError() {
        fetchListData()
    }

    override fun onLoadMore() {
        // The page is incremented before the request, and showError rolls it back if that page
        // fails.
        pageIndex++
        mViewModel?.storeList(null, typeId, null, pageIndex)
    }

    override fun onRefresh() {
        pageIndex = 1
        // A refresh always restarts from the first page.
        mViewModel?.storeList(null, typeId, null, pageIndex)
    }
}
