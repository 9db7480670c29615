/*
 * The page number lives in the base class's pageIndex. Refresh resets it to 1, load-more raises it
 * before asking, and showError lowers it again when a later page fails, so the next load-more asks
 * for the same page. Each answer goes through showListData, whose return value becomes the new
 * pageIndex, and then the whole adapter is refreshed.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.HomeCentAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.HomeMultipleEntity
import com.meldara.famouscarassociation.mvvm.bean.MySupplyListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.SupplyAndDemandViewModel
import kotlinx.android.synthetic.main.fragment_my_demands.*
import unnamed.toast

/**
 * One page of 我的供需: type 1 lists the posts I published, type 2 the ones I took part in
 * (SupplyAndDemandViewModel.mySupplyList), as HomeCentAdapter's thisType 1 rows (status and new-message marker).
 */
class MyDemandsFragment : BaseNewFragment<SupplyAndDemandViewModel>() {

    private var type = 1
    private val mDataList = ArrayList<HomeMultipleEntity>()
    private val mAdapter = HomeCentAdapter(mDataList, 1)

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_my_demands)
    }

    override fun initData() {
        // newInstance always puts "type", so the fallback 1 applies only when the fragment has no
        // arguments at all.
        type = arguments?.getInt("type") ?: 1
        recycler_view.adapter = mAdapter
        loadViewHelper?.showLoading(refresh_layout)
        mViewModel?.mySupplyList(pageIndex, type)
    }

    override fun dataObserver() {
        registerObserver(MySupplyListBean::class.java).observe(this) {
            // A null list from the server is passed on as empty.
            pageIndex = showListData(refresh_layout, pageIndex, it.list ?: arrayListOf(), mDataList)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onRefresh() {
        pageIndex = 1
        mViewModel?.mySupplyList(pageIndex, type)
    }

    override fun onLoadMore() {
        pageIndex++
        mViewModel?.mySupplyList(pageIndex, type)
    }

    /**
     * Retry from the error view asks again for the current pageIndex, with the loading view shown
     * again.
     */
    override fun requestError() {
        loadViewHelper?.showLoading(refresh_layout)
        mViewModel?.mySupplyList(pageIndex, type)
    }

    /**
     * On page 1 the error view replaces the list. On a later page the list stays and the message
     * is a toast. For example, a failed page 3 leaves pageIndex at 2.
     */
    override fun showError(state: Int, errorMsg: String) {
        if (pageIndex == 1) {
            loadViewHelper?.showError(errorMsg, refresh_layout)
        } else {
            errorMsg.toast()
            pageIndex -= 1
        }
    }

    companion object {
        fun newInstance(type: Int) = MyDemandsFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
