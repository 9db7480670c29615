/*
 * Shows a paged list of messages in a pull-to-refresh recycler view backed by MessageViewModel.
 * Each request sends the shared pageIndex to the view model. The list observer merges the returned
 * page into mDataList through showListData, and that call's result becomes the new pageIndex.
 * Long-pressing a row lets the user pick an action, which is sent to messageHandle with that row's
 * id. A success reply toasts and reloads from page 1. Refresh, load-more, resume and the error
 * handlers all read or reset pageIndex.
 */
package com.meldara.famouscarassociation.view.activityfragments

import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.PersonalMessageListAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CommentItem
import com.meldara.famouscarassociation.mvvm.bean.MessageListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.MessageViewModel
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import kotlinx.android.synthetic.main.common_recyclerview.*
import unnamed.toast

class PersonalMessageListFragment : BaseNewFragment<MessageViewModel>() {

    private var mAdapter: PersonalMessageListAdapter? = null
    private val mDataList = ArrayList<MessageListBean>()

    override fun dataObserver() {
        registerObserverWidthList(MessageListBean::class.java).observe(this) {
            // Marks that a first page has arrived, so onResume reloads only after the initial load
            // has finished.
            isInit = true
            pageIndex = showListData(refresh_layout, pageIndex, it.data, mDataList)
            mAdapter?.adapterNotifyDataSetChanged()
        }
    }

    override fun initData() {
        mAdapter = PersonalMessageListAdapter(mDataList)
        recyclerView.adapter = mAdapter
        // The captured position picks the row whose id goes to messageHandle. Each label is paired
        // with the handle type sent for it.
        mAdapter?.setOnItemLongClickListener { adapter, view, position ->
            val listItemList = arrayListOf<CommentItem>()
            listItemList.add(CommentItem("删除",2))
            listItemList.add(CommentItem("标为已读",3))
            listItemList.add(CommentItem("置顶",1))
            DialogShowUtil.get().setOnSelectItem { _, handleType ->
                mViewModel?.messageHandle(handleType, mDataList[position].id)
            }.showManagement(context, listItemList)
            false
        }
        fetchListData()
    }


    private fun fetchListData() {
        loadViewHelper?.showLoading(refresh_layout)
        mViewModel?.getMessageListData(pageIndex)
    }

    override fun showError(state: Int, errorMsg: String) {
        // A failed first page replaces the list with the error view. A failed later page only
        // toasts and steps pageIndex back, so the next load-more asks for the same page again. For
        // example, if page 3 fails, pageIndex returns to 2 and the next onLoadMore requests 3
        // again.
        if (pageIndex == 1) {
            loadViewHelper?.showError(errorMsg, refresh_layout)
        } else {
            errorMsg.toast()
            pageIndex -= 1
        }
    }

    override fun initView() {
        setTitle("消息")
        addView(R.layout.common_recyclerview)
    }

    override fun onLoadMore() {
        pageIndex++
        mViewModel?.getMessageListData(pageIndex)
    }

    override fun onRefresh() {
        pageIndex = 1
        mViewModel?.getMessageListData(pageIndex)
    }

    override fun onResume() {
        super.onResume()
        // Skips the first resume, because initData already issued the first request.
        if (isInit) {
            pageIndex = 1
            mViewModel?.getMessageListData(pageIndex)
        }
    }

    override fun requestError() {
        // Retries with the loading view at the current pageIndex.
        fetchListData()
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        susscessMsg.toast()
        // After a message action, the list restarts at page 1 so the changed row is shown fresh.
        pageIndex = 1
        mViewModel?.getMessageListData(pageIndex, true)
    }
}
