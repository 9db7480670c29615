/*
 * Shows the store results for one type inside a search screen, in a two-column staggered grid. The
 * search text is read from the parent SearchFragment on every request, so this fragment has to be
 * hosted inside one. newInstance puts the type id into the arguments, and initData reads it back
 * and makes the first request. Refresh, load-more and retry all go through requestData, and each
 * result is passed to showListData together with listData, the list shared with the adapter.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.example.base.LoadViewHelper
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.HomeShopAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.StoreListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.SearchViewModel
import kotlinx.android.synthetic.main.fragment_searchs.*
import unnamed.toast

class BusinessSearchFragment : BaseNewFragment<SearchViewModel>() {
    companion object {
        /**
         * The type id travels in the arguments under "type_id", so it is restored when Android
         * re-creates the fragment.
         */
        fun newInstance(typeId: Int): BusinessSearchFragment {
            val bundle = Bundle()
            bundle.putInt("type_id", typeId)
            val fragment = BusinessSearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    private var typeId = 1
    private var listData = ArrayList<StoreListBean>()
    private var adapter:HomeShopAdapter?=null
    /**
     * Refresh and load-more pass false, so the loading view covers the list only on the first load
     * and on retry.
     */
    fun requestData(searchStr:String?,pageIndex:Int,isShowLoading :Boolean = true) {
        if (isShowLoading){
            getLoadViewHelper()?.showLoading(refresh_layout)
        }
        getMViewModel()?.storeList(searchStr, typeId, pageIndex = pageIndex)
    }

    override fun dataObserver() {
        //店铺列表
        registerObserverWidthList(StoreListBean::class.java).observe(this) {
            setPageIndex(showListData(view?.findViewById(R.id.refresh_layout),getPageIndex(), it.data,listData,true))
            adapter?.adapterNotifyDataSetChanged()
        }
    }

    override fun initData() {
        // With no arguments the type becomes 0, not the field's starting value of 1.
        typeId = arguments?.getInt("type_id") ?: 0
        adapter=HomeShopAdapter(listData)
        rcy_search?.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rcy_search?.adapter=adapter
        requestData((parentFragment as SearchFragment)?.searchStr,getPageIndex())
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_searchs)
    }

    override fun onLoadMore() {
        setPageIndex(getPageIndex()+1)
        requestData((parentFragment as SearchFragment)?.searchStr,getPageIndex(),false)
    }
    /**
     * A refresh restarts at page 1 without the loading overlay.
     */
    override fun onRefresh() {
        setPageIndex(1)
        requestData((parentFragment as SearchFragment)?.searchStr,getPageIndex(),false)

    }
    /**
     * A retry repeats the current page and shows the loading view.
     */
    override fun requestError() {
        requestData((parentFragment as SearchFragment)?.searchStr,getPageIndex())
    }
    override fun showError(state: Int, errorMsg: String) {
        // On page 1 the error view covers the list. If page 3 fails, the index steps back to 2,
        // and the next load-more asks for 3 again.
        if (getPageIndex()==1){
            getLoadViewHelper()?.showError(errorMsg,refresh_layout)
        }else{
            errorMsg.toast()
            // The footer stops, and the failed page is asked for again at the next load-more.
            refresh_layout?.finishLoadMore()
            setPageIndex(getPageIndex() - 1)
        }
    }
}
