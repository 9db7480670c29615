/*
 * Shows one page at a time of stores for the category in keys in a two-column staggered grid, with
 * pull-to-refresh turned off. initData sets up a retry helper and the adapter, then requestData
 * asks the view model for the current page. Each list result is passed to showListData together
 * with listData, the same list the adapter displays, and the adapter is then told to redraw.
 */
package com.meldara.famouscarassociation.view.activityfragments

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.example.base.LoadViewHelper
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.HomeShopAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.StoreListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BusinessViewModel
import kotlinx.android.synthetic.main.common_recyclerview.*
import unnamed.toast

class BusinessListFragment(var keys:Int = 0,var index:Int = 0): BaseNewFragment<BusinessViewModel>() {
    private var listData = ArrayList<StoreListBean>()
    private var adapter:HomeShopAdapter?=null
    override fun dataObserver() {
        //店铺列表
        registerObserverWidthList(StoreListBean::class.java).observe(this){
            // showListData is handed listData, the list the adapter shows. Its result is stored as
            // the page index that later requests use.
            setPageIndex(showListData(view?.findViewById(R.id.refresh_layout),getPageIndex(), it.data,listData,false))
            adapter?.adapterNotifyDataSetChanged()
        }
    }

    override fun initData() {
        setLoadViewHelper(object : LoadViewHelper(context){
            override fun action() {
                requestData()
            }
        })
        refresh_layout.setEnableRefresh(false)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter=HomeShopAdapter(listData)
        recyclerView.adapter=adapter
        requestData()
    }
    private fun requestData(){
        getLoadViewHelper()?.showLoading(refresh_layout)
        getMViewModel()?.storeList(null,keys,null,getPageIndex())
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.common_recyclerview)
    }
    /**
     * The index is raised before the call, so the view model is asked for the next page, for
     * example page 2 after page 1.
     */
    override fun onLoadMore() {
        setPageIndex(getPageIndex()+1)
        getMViewModel()?.storeList(null,keys,null,getPageIndex())
    }
    /**
     * A failure on page 1 replaces the list area with the error view, whose retry action calls
     * requestData. A failure on a later page only shows a toast, so the stores already loaded stay
     * visible.
     */
    override fun showError(state: Int, errorMsg: String) {
        if (getPageIndex()==1){
            getLoadViewHelper()?.showError(errorMsg,refresh_layout)
        }else{
            errorMsg.toast()
        }
    }
}
