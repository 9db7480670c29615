/*
 * Shows the user's recent activities in one list and their past activities, paged, in a two-column
 * grid. Loading is chained: fetchData requests the recent list, whose observer replaces listData,
 * records whether it was empty and only then requests past activities for pageIndex. The past
 * observer merges pages into reviewList through showListData. The empty view appears only when
 * both lists are empty on page 1. Load-more fetches past pages only, while refresh reruns the
 * whole chain.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.ActivityListAdapter
import com.meldara.famouscarassociation.adapter.PreviousReviewAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.ActivityListBean
import com.meldara.famouscarassociation.mvvm.bean.PreviousReviewBean
import com.meldara.famouscarassociation.mvvm.viewmodel.ActivityViewModel

class MyActivityFragment : BaseNewFragment<ActivityViewModel>() {
    private var listData: MutableList<ActivityListBean> = mutableListOf()
    private var reviewList: ArrayList<PreviousReviewBean> = ArrayList()
    /**
     * Set by the recent-activity observer and read by the past-activity observer; true until the
     * first recent result arrives.
     */
    private var isNoData = true
    private var adapter: ActivityListAdapter? = null
    private var bottomAdapter: PreviousReviewAdapter? = null

    /**
     * Pull-to-refresh passes false so no loading overlay covers the list.
     */
    private fun fetchData(isShowLoading: Boolean = true) {
        if (isShowLoading) {
            loadViewHelper?.showLoading(view?.findViewById<View>(R.id.refresh_layout)!!)
        }
        mViewModel?.getMyActivityListData() //获取近期活动
    }

    override fun dataObserver() {
        //近期活动
        registerObserverWidthList(ActivityListBean::class.java).observe(this) { bean ->
            listData.clear()
            // The recent list is replaced whole on every result; it is not paged.
            listData.addAll(bean.data)
            adapter?.adapterNotifyDataSetChanged()
            isNoData = listData.size == 0
            // Requesting past activities from here guarantees isNoData is up to date when their
            // observer runs.
            mViewModel?.getMyLastActivityData(pageIndex)// 获取往期活动
        }
        //往期活动
        registerObserverWidthList(PreviousReviewBean::class.java).observe(this) { bean ->
            setInit(true)
            if(pageIndex == 1){
                // Only page 1 decides whether the past-activity heading is shown; later pages
                // leave it as it is.
                view!!.findViewById<TextView>(R.id.tv_wqhg).visibility = if(bean.data.size==0)View.GONE else View.VISIBLE

            }

            pageIndex =
                showListData(view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout), pageIndex, bean.data, reviewList, false)
            // Example: no recent items and an empty first past page gives the empty view, but if
            // past activities exist the content stays.
            if (isNoData&&pageIndex == 1){
                if (bean.data.isEmpty()) loadViewHelper?.showEmpty("暂无数据", view?.findViewById<View>(R.id.refresh_layout)!!)
            }
            bottomAdapter?.adapterNotifyDataSetChanged()
        }
    }

    override fun initData() {
        adapter = ActivityListAdapter(listData, 1)
        view!!.findViewById<RecyclerView>(R.id.rcy_activity_list).adapter = adapter
        bottomAdapter = PreviousReviewAdapter(reviewList, 1)
        view!!.findViewById<RecyclerView>(R.id.rcy_activity_past).layoutManager = GridLayoutManager(context, 2)
        view!!.findViewById<RecyclerView>(R.id.rcy_activity_past).adapter = bottomAdapter
        fetchData() //请求数据
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView() {
        setTitle("我的活动")
        addView(R.layout.fragment_my_activity)
    }

    override fun onLoadMore() {
        pageIndex++
        mViewModel?.getMyLastActivityData(pageIndex)// 获取往期活动
    }

    override fun onRefresh() {
        // Resetting to page 1 first makes the chained past request restart from the first page.
        pageIndex = 1
        fetchData(false)
    }

    override fun requestError() {
        fetchData()
    }

    override fun showError(state: Int, errorMsg: String) {
        // Errors on any page, including load-more, replace the content with an empty view showing
        // the message.
        loadViewHelper?.showEmpty(errorMsg, view?.findViewById<View>(R.id.refresh_layout)!!)
    }
}
