/*
 * Shows a paged list of activities that match the parent SearchFragment's search string, each row
 * with a sign-up button. Requests go through the view model, and replies come back through the
 * observer set up in dataObserver, which merges them into listData and updates pageIndex. Tapping
 * sign-up on a row not yet enrolled stores its position and asks the view model to add the user.
 * showSuccess then marks that stored row as enrolled. A "paySuccess" event reloads the current
 * page.
 */
package com.meldara.famouscarassociation.view.activityfragments

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.ActivityListAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.ActivityListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.SearchViewModel
import unnamed.toast

class ActivitySearchFragment :
    BaseNewFragment<SearchViewModel>() {

    private var adapter: ActivityListAdapter? = null

    //点击的item的位置
    private var clickPosition = 0

    private var listData: ArrayList<ActivityListBean> = ArrayList()

    override fun dataObserver() {
        // The page number to keep comes from showListData, which receives the reply together with
        // listData and the refresh layout.
        registerObserverWidthList(ActivityListBean::class.java).observe(this) { data ->
            pageIndex =
                showListData(view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout), pageIndex, data.data, listData, true)
            adapter?.adapterNotifyDataSetChanged()
        }
    }

    /**
     * Every caller reads the search string from parentFragment cast to SearchFragment, so this
     * fragment must be hosted by one or the cast throws.
     */
    fun fetchListData(searchStr: String?, pageIndex: Int, isShowLoading: Boolean = true) {
        if (isShowLoading) loadViewHelper?.showLoading(requireView().findViewById(R.id.refresh_layout))
        mViewModel?.getActivityListData(searchStr, pageIndex)
    }

    override fun initData() {
        adapter = ActivityListAdapter(listData)
        requireView().findViewById<RecyclerView>(R.id.rcy_search).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcy_search).adapter = adapter
        adapter?.addChildClickViewIds(R.id.tvSign)
        adapter?.setOnItemChildClickListener { _, _, position ->
            if (listData[position].enroll_status == "1") return@setOnItemChildClickListener
            // Saved so that showSuccess knows which row to mark once the enroll request succeeds.
            this.clickPosition = position
            mViewModel?.addActivityUser(listData[position].activity_id)
        }

        LiveEventBus.get<Any>("paySuccess").observe(this) {
            fetchListData((parentFragment as SearchFragment).searchStr, pageIndex)
        }
        fetchListData((parentFragment as SearchFragment).searchStr, pageIndex)

    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_searchs)
    }


    override fun onLoadMore() {
        // The pre-increment advances pageIndex before the request. For example, with page 2 loaded
        // it asks for page 3, and it shows no loading overlay.
        fetchListData((parentFragment as SearchFragment).searchStr, ++pageIndex, false)
    }

    override fun onRefresh() {
        // The apply block resets pageIndex to 1 and also passes 1 as the page to fetch.
        fetchListData((parentFragment as SearchFragment).searchStr, 1.apply { pageIndex = this })
    }

    override fun requestError() {
        fetchListData((parentFragment as SearchFragment).searchStr, pageIndex)
    }

    override fun showError(state: Int, errorMsg: String) {
        // A full-page error shows only for state 1 on the first page. Any later page gets a toast,
        // so the rows already loaded stay visible.
        if (state == 1 && pageIndex == 1) {
            loadViewHelper?.showError(errorMsg, requireView().findViewById(R.id.refresh_layout))
        } else {
            errorMsg.toast()
        }
    }


    override fun showSuccess(state: Int, susscessMsg: String) {
        susscessMsg.toast()
        listData[clickPosition].enroll_status = "1"
        adapter?.notifyItemChanged(clickPosition)
    }

    companion object {
        fun newInstance() =
            ActivitySearchFragment()
    }
}
