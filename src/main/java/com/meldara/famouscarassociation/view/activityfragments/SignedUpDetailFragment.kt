/*
 * Lists the users signed up for one activity as a paged, pull-to-refresh list. Refresh resets
 * pageIndex to 1 and load-more advances it. Each result goes to showListData along with mDataList,
 * and the index it returns replaces pageIndex.
 */
package com.meldara.famouscarassociation.view.activityfragments

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.SignedUpDetialAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.ActivityCarUserBean
import com.meldara.famouscarassociation.mvvm.viewmodel.ActivityViewModel
import unnamed.toast

class SignedUpDetailFragment :BaseNewFragment<ActivityViewModel>(){

    private val mDataList = ArrayList<ActivityCarUserBean>()
    private var mAdapter: SignedUpDetialAdapter? = null

    /**
     * The id is read from the activity_id extra, or is empty if that extra is missing. Every
     * request passes it unchanged.
     */
    private var activityId = ""

    override fun dataObserver() {
        registerObserverWidthList(ActivityCarUserBean::class.java).observe(this, {
            pageIndex = showListData(view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout), pageIndex,it.data, mDataList)
            mAdapter?.adapterNotifyDataSetChanged()
        })
    }

    override fun initData() {
        val bundle = intents?.extras
        activityId = bundle?.getString("activity_id")?:""

        mAdapter = SignedUpDetialAdapter(mDataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        fetchData()
    }

    override fun initView() {
        setTitle("已报名车友")
        addView(R.layout.common_recyclerview)
    }

    override fun onLoadMore() {
        // The index is raised before the request, and showError undoes this if that page fails.
        pageIndex++
        mViewModel?.getActivityUserData(activityId,pageIndex)
    }

    override fun onRefresh() {
        pageIndex = 1
        mViewModel?.getActivityUserData(activityId,pageIndex)
    }

    /**
     * Retrying from the error view reloads the current pageIndex, with the loading view shown.
     */
    override fun requestError() {
        fetchData()
    }

    override fun showError(state: Int, errorMsg: String) {
        // A failure on page 1, from the first load or a refresh, replaces the list with an error
        // view. A failure on a later page only shows a toast and steps the index back, so a failed
        // page 3 leaves it at 2 for the next load-more.
        if (pageIndex == 1) {
            loadViewHelper?.showError(errorMsg, requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        } else {
            pageIndex--
            toast(errorMsg)
        }
    }

    private fun fetchData() {
        loadViewHelper?.showLoading(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        mViewModel?.getActivityUserData(activityId,pageIndex)
    }

}
