/*
 * Shows a paged list of team records for one month, along with three amounts from the same
 * response. initData shows the month in tv_time and makes the first request through fetchData. The
 * observer merges each page into mDataList, which the adapter shares, and fills the amount views.
 * Picking a month, pulling to refresh and loading more all set pageIndex before calling fetchData,
 * and showError moves pageIndex back when a later page fails.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.MyTeamAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.MyTeamDataBean
import com.meldara.famouscarassociation.mvvm.viewmodel.MineViewModel
import com.meldara.lib_common.util.TimePickerUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import kotlinx.android.synthetic.main.fragment_myteam.*
import unnamed.toast

class MyTeamFragment : BaseNewFragment<MineViewModel>() {

    private var mAdapter: MyTeamAdapter? = null
    private val mDataList = ArrayList<MyTeamDataBean.ListBean>()
    /**
     * Starts as "yyyy-MM". After a pick it holds the picker's text as shown in tv_time, so it can
     * be in either form. fetchData turns both into "yyyy-MM".
     */
    var currentDate: String = TimePickerUtil.getCurrentYearMonth()

    override fun dataObserver() {
        registerObserver(MyTeamDataBean::class.java).observe(this, Observer {
            // pageIndex is replaced by whatever showListData returns for this page. The adapter is
            // notified only afterwards, since it reads mDataList directly.
            pageIndex = showListData(view?.findViewById(R.id.refresh_layout), pageIndex, it.list, mDataList)
            mAdapter?.adapterNotifyDataSetChanged()
            tv_one.text = it.orderAmount
            tv_two.text = it.returnAmount
            tv_three.text = it.currentAmount
        })
    }

    fun fetchData(isShowLoading: Boolean = true) {
        // Loading more and refreshing pass false, so only the first load, a newly picked month and
        // a retry show the loading view.
        if (isShowLoading) loadViewHelper?.showLoading(refresh_layout)
        // the request expects the displayed "年"/"月" date as "yyyy-MM"
        mViewModel?.getMyTeamData(currentDate.replace("年", "-").replace("月", ""), pageIndex)
    }

    override fun initData() {
        setOnClickListener(R.id.image_back, R.id.tv_time)

        // Turns the starting "yyyy-MM" into the "yyyy年MM月" form that tv_time shows.
        tv_time.text = currentDate.replace("-", "年") + "月"
        mAdapter = MyTeamAdapter(mDataList)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        fetchData()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_333333)
                .statusBarDarkFont(false, 0.2f).init()
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_myteam)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.image_back -> finish()
            R.id.tv_time -> {
                activity?.let {
                    TimePickerUtil.timerSelected(it, true) {
                        // A new month restarts at page 1, so its list is not built on pages from
                        // the previous month.
                        pageIndex = 1
                        currentDate = it
                        tv_time.text = currentDate
                        fetchData()
                    }
                }
            }
        }
    }

    override fun onLoadMore() {
        pageIndex++
        fetchData(false)
    }

    override fun onRefresh() {
        pageIndex = 1
        fetchData(false)
    }


    override fun requestError() {
        fetchData()
    }

    override fun showError(state: Int, errorMsg: String) {
        if (pageIndex == 1) {
            loadViewHelper?.showError(errorMsg, refresh_layout)
        } else {
            // A failed later page moves pageIndex back so the next load more asks for the same
            // page again. A failure on page 1 shows the error view instead.
            pageIndex--
            toast(errorMsg)
        }
    }

}
