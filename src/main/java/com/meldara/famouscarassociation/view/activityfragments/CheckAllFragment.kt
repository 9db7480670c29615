/*
 * Shows a paged two-column grid of supply-and-demand entries, filtered by values read from the
 * launching intent. initData reads the filters, sets up the grid and asks for the first page.
 * onRefresh and onLoadMore move pageIndex before each request. Results come back through
 * dataObserver and failures through showError, and both work on the same pageIndex.
 */
package com.meldara.famouscarassociation.view.activityfragments

import androidx.recyclerview.widget.GridLayoutManager
import com.example.base.utils.ResourcesUtil
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.SupplyRecommendAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.SupplyAndDemandListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.SupplyAndDemandViewModel
import com.meldara.famouscarassociation.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.common_recyclerview.*
import unnamed.toast

class CheckAllFragment : BaseNewFragment<SupplyAndDemandViewModel>() {
    private var type: Int = 0
    private var label_type: String = ""
    /**
     * The list handed to the adapter; the observer passes it to showListData and then notifies the
     * adapter.
     */
    private var listData = ArrayList<SupplyAndDemandListBean>()
    private var isHome = false
    private var adapter: SupplyRecommendAdapter? = null
    override fun initView() {
        setTitle("全部")
        addView(R.layout.common_recyclerview)
    }

    override fun initData() {
        label_type = intents?.extras?.getString("label_type").orEmpty()
        // Bundle.getInt gives 0 for a missing key, and the elvis covers missing extras, so type
        // falls back to 0 either way.
        type = intents?.extras?.getInt("type") ?: 0
        // Read from the intent itself rather than from its extras, and false when absent.
        isHome = intents?.getBooleanExtra("isHome",false) ?: false
        adapter = SupplyRecommendAdapter(listData)
        recyclerView.run {
            addItemDecoration(
                SpacesItemDecoration(
                ResourcesUtil.dip2px(10F)
            )
            )
            layoutManager = GridLayoutManager(this@CheckAllFragment.context, 2)
            adapter = this@CheckAllFragment.adapter
        }

        fetchListData()
    }

    override fun onRefresh() {
        pageIndex = 1
        mViewModel?.fetchListData(type,label_type,"", pageIndex,  isAll = true,isHome)
    }

    override fun onLoadMore() {
        // Incremented before the request; showError steps it back if this page fails.
        pageIndex++
        mViewModel?.fetchListData(type,label_type,"",  pageIndex,  isAll = true,isHome)
    }

    /**
     * 开启请求
     */
    private fun fetchListData() {
        loadViewHelper?.showLoading(refresh_layout)
        mViewModel?.fetchListData(type,label_type,"", pageIndex,  isAll = true,isHome)
    }

    /**
     * 错误重新加载
     */
    override fun requestError() {
        fetchListData()
    }

    override fun dataObserver() {
        // pageIndex is replaced by whatever showListData returns for the current page, the new
        // items and listData.
        registerObserverWidthList(SupplyAndDemandListBean::class.java).observe(this
        ) { data ->
            pageIndex =
                showListData(refresh_layout, pageIndex, data.data, listData)
            adapter?.adapterNotifyDataSetChanged()
        }
    }

    override fun showError(state: Int, errorMsg: String) {
        // Example: load more moves pageIndex from 2 to 3. If page 3 fails, a toast appears and
        // pageIndex returns to 2, so the next load-more asks for page 3 again. A failure on page 1
        // shows the full error view instead.
        if (pageIndex == 1) loadViewHelper?.showError(errorMsg, refresh_layout)
        else {
            toast(errorMsg)
            pageIndex--
        }
    }
}
