/*
 * Lists the activities of one type inside a page of a ViewPagerForScrollView and lets the user
 * enroll from a row. initData builds the adapter over listData and starts the load. The list
 * observer replaces listData whole with each result. An enroll tap stores clickPosition before
 * calling addActivityUser, and showSuccess later uses that position to mark the row as enrolled.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import android.view.ViewGroup
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.ActivityListAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.ActivityListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.ActivityViewModel
import com.meldara.famouscarassociation.widget.ViewPagerForScrollView
import kotlinx.android.synthetic.main.fragment_activity_list.*
import unnamed.toast

class ActivityListFragment(
  type: Int,
  private val index: Int,
  viewpage: ViewPagerForScrollView
) :
  BaseNewFragment<ActivityViewModel>() {

  private var typeId = type
  private val viewpager = viewpage
  var thisView: View? = null
  private var listData: MutableList<ActivityListBean> = mutableListOf()
  private var adapter: ActivityListAdapter? = null
  private var clickPosition = 0


  override fun dataObserver() {
    registerObserverWidthList(ActivityListBean::class.java).observe(this) {
      loadViewHelper?.showContent()
      listData.clear()
      listData.addAll(it.data)
      adapter?.adapterNotifyDataSetChanged()
    }

  }

  private fun fetchListData() {
    // Shows the loading view over the list. The observer's showContent ends it, and requestError
    // calls this method again to retry.
    loadViewHelper?.showLoading(rcy_activity_list)
    mViewModel?.getActivityListData(typeId.toString())

  }

  override fun initData() {

    adapter = ActivityListAdapter(listData)
    rcy_activity_list.adapter = adapter
    adapter?.addChildClickViewIds(R.id.tv_yiyue)
    adapter?.setOnItemChildClickListener { adapter, view, position ->
      if(listData[position].enroll_status=="1")return@setOnItemChildClickListener
      clickPosition=position
      mViewModel?.addActivityUser(listData[position].activity_id,2)
    }
    fetchListData()

  }

  override fun initView() {
    hideTitle()
    // The inflated layout is handed to the pager for this index. It is separate from the copy that
    // addView adds to the fragment.
    viewpager.setObjectForPosition(
      layoutInflater.inflate(
        R.layout.fragment_activity_list,
        view?.findViewById<ViewGroup>(R.id.fl_content)
      ), index
    )
    addView(R.layout.fragment_activity_list)

  }

  override fun requestError() {
    fetchListData()
  }

  override fun showError(state: Int, errorMsg: String) {
    toast(errorMsg)
  }

  override fun showSuccess(state: Int, susscessMsg: String) {
    toast(susscessMsg)
    // Uses clickPosition from the last tap and sets that row to "1" locally without reloading the
    // list.
    listData[clickPosition].enroll_status="1"
    adapter?.notifyItemChanged(clickPosition)
  }


}
