/*
 * Shows a featured-activity card, a tabbed list of activities grouped by type, and a two-column
 * grid of past reviews paged by pageIndex. Loading is chained: fetchData asks the view model for
 * the top data, that observer fills the card and tabs, and then it requests the review page for
 * the current pageIndex, whose observer fills the grid. Sign-up calls addActivityUser with 1 for
 * the card and 2 for a list row, and showSuccess uses state 1 to update the card and any other
 * state to update the row at clickPosition. Refresh, bus events and error retry all restart at
 * page 1.
 */
package com.meldara.famouscarassociation.view.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.ActivityListAdapter
import com.meldara.famouscarassociation.adapter.PreviousReviewAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.ActivityListBean
import com.meldara.famouscarassociation.mvvm.bean.ActivityTopBean
import com.meldara.famouscarassociation.mvvm.bean.PreviousReviewBean
import com.meldara.famouscarassociation.mvvm.viewmodel.ActivityViewModel
import com.meldara.famouscarassociation.view.activityfragments.ActivityDetailFragment
import com.meldara.famouscarassociation.view.activityfragments.SearchFragment
import com.meldara.famouscarassociation.widget.XPagerCenterTitleView
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.fastclick.SingleClick

import kotlinx.android.synthetic.main.fragment_activity.*

import unnamed.toast

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ActivityFragment: BaseNewFragment<ActivityViewModel>() {

    private var adapter: PreviousReviewAdapter? =null
    /**
     * Index into centerListData of the row whose sign-up button was last pressed; showSuccess
     * reads it when the result arrives.
     */
    private var clickPosition:Int=0
    private var centerAdapter: ActivityListAdapter?=null
    /**
     * "1" means the user is enrolled in the featured activity, which makes further taps on
     * tv_register do nothing.
     */
    private var enroll_status = "0"
    /**
     * Tab titles in typeList order; a navigator index maps straight into this list.
     */
    private val nameList = ArrayList<String>()
    private var listDat=ArrayList<PreviousReviewBean>()
    private var activity_id=""
    /**
     * Maps each type name to its rows, so two types with the same name keep only the later list.
     */
    private val centerHashMap = hashMapOf<String, ArrayList<ActivityListBean>>()
    /**
     * Rows of the selected tab; this same object is given to ActivityListAdapter and is refilled
     * in place with clear and addAll.
     */
    private var centerListData = mutableListOf<ActivityListBean>()

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            // Opens the detail page for the featured activity shown in the card.
            R.id.tv_detail -> {
                var bundle =Bundle()
                bundle.putString("activity_id",activity_id)
                startToFragmentActivityCheckLogin(
                    ActivityDetailFragment::class.java,
                    bundle
                )
            }
            R.id.imgae_search -> {
                var bundle =Bundle()
                bundle.putInt("searchType", 3)
                startToFragmentActivityCheckLogin(
                    SearchFragment::class.java,
                    bundle
                )
            }
            R.id.tv_register -> {
                // Already enrolled: no second request is sent.
                if(enroll_status=="1")return
                mViewModel?.addActivityUser(activity_id,1)
            }

        }
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_activity)
    }

    override fun dataObserver() {
        // Fills the card and the tabs from the top data, then requests the review page, so every
        // reload refreshes both.
        registerObserver(ActivityTopBean::class.java).observe(this,{data->
            if(data.info.activity_id!=null) {
                rl_activitytop.visibility = View.VISIBLE
                activity_id=data.info.activity_id
                tv_title.text = data.info.name
                GlideUtil.loadImg(data.info.discover, img_bg, requireContext())
                tv_read.text = data.info.read_num.toString() + "人已阅读"
                // show_status "1" to "4" picks the label and the colour of tv_right and view_left;
                // only "1" shows tv_register, and any other value leaves the previous text and
                // visibility as they were.
                when (data.info.show_status) {
                    "1" -> {
                        tv_right.text = "召集中"
                        tv_right.setTextColor(Color.parseColor("#FC8645"))
                        view_left.helper.setBackgroundColorNormal(
                            Color.parseColor(
                                "#FC8645"
                            )
                        )
                        tv_register.visibility = View.VISIBLE
                    }
                    "2" -> {
                        tv_right.text = "进行中"
                        tv_right.setTextColor(Color.parseColor("#88E535"))
                        view_left.helper.setBackgroundColorNormal(
                            Color.parseColor(
                                "#88E535"
                            )
                        )
                        tv_register.visibility = View.GONE
                    }
                    "3" -> {
                        tv_right.text = "即将开始"
                        tv_right.setTextColor(Color.parseColor("#4476F4"))
                        view_left.helper.setBackgroundColorNormal(
                            Color.parseColor(
                                "#4476F4"
                            )
                        )
                        tv_register.visibility = View.GONE
                    }
                    "4" -> {
                        tv_right.text = "已结束"
                        tv_right.setTextColor(Color.parseColor("#666666"))
                        view_left.helper.setBackgroundColorNormal(
                            Color.parseColor(
                                "#666666"
                            )
                        )
                        tv_register.visibility = View.GONE
                    }
                }
                // Kept in the field so onClick can block a repeat sign-up; "1" greys out the
                // button.
                enroll_status = data.info.enroll_status
                if (data.info.enroll_status == "1") {
                    tv_register.text = "已报名"
                    tv_register.setTextColor(Color.parseColor("#666666"))
                    tv_register.helper.setBackgroundColorNormal(Color.parseColor("#D5D5D5"))
                } else {
                    tv_register.text = getString(R.string.fragment_activity_tv_register)
                    tv_register.setTextColor(Color.WHITE)
                    tv_register.helper.setBackgroundColorNormal(Color.parseColor("#0055FE"))
                }
            }else{
                // With no activity_id the card is hidden.
                rl_activitytop.visibility = View.GONE
            }
            // Cleared first so a reload replaces the tabs instead of adding to them.
            nameList.clear()
            centerHashMap.clear()
            centerListData.clear()
            // With no types, both the tab strip and its list are hidden.
            if(data.typeList.size==0){
                magic_indicator.visibility=View.GONE
                recyclerView.visibility=View.GONE
            }else {
                magic_indicator.visibility=View.VISIBLE
                recyclerView.visibility=View.VISIBLE
                for(i in 0 until data.typeList.size) {
                    val name = data.typeList[i].name
                    val list = data.typeList[i].list
                    centerHashMap[name] = list
                    nameList.add(data.typeList[i].name)
                }
                // The first type's rows are shown, matching tab 0 selected below.
                centerListData.addAll(data.typeList[0].list)
                centerAdapter?.adapterNotifyDataSetChanged()
                magic_indicator.onPageSelected(0)
                // The navigator is rebuilt so its titles and count come from the new nameList.
                magic_indicator.navigator.notifyDataSetChanged()
            }
            // On a reload pageIndex is already 1 here, so the grid restarts from its first page.
            mViewModel?.getLastActivityData(pageIndex)
        })
        registerObserverWidthList(PreviousReviewBean::class.java).observe(this,{data ->
            isInit=true
            if(pageIndex==1) {
                // Only the first page decides whether the section title shows; an empty first page
                // hides it.
                tv_wqhg.visibility = if (data.data.size == 0) View.GONE else View.VISIBLE
            }
            // showListData fills listDat for this page and returns the pageIndex to use next.
            pageIndex= showListData(refresh_layout, pageIndex, data.data, listDat, false)
            adapter?.adapterNotifyDataSetChanged()

        })
    }

    override fun initData() {
        setOnClickListener(R.id.tv_detail, R.id.tv_register,  R.id.imgae_search)
        adapter = PreviousReviewAdapter(listDat)
        // Both lists have nested scrolling turned off, so they scroll together with the page
        // around them.
        rcy_review.isNestedScrollingEnabled = false
        rcy_review.layoutManager = GridLayoutManager(context, 2)
        rcy_review.adapter = adapter

        recyclerView.layoutManager=LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        centerAdapter = ActivityListAdapter(centerListData)
        recyclerView.adapter=centerAdapter

        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // Each title reads nameList when it is built; tapping it moves the indicator and swaps
            // centerListData to that type's rows.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = XPagerCenterTitleView(context)
                titleView.text = nameList[index]
                titleView.setOnClickListener {
                    magic_indicator.onPageSelected(index)
                    centerListData.clear()
                    // When the map has no entry for this name, the list is left empty.
                    if(centerHashMap[nameList[index]]!=null)centerListData.addAll(centerHashMap[nameList[index]]!!)
                    centerAdapter?.adapterNotifyDataSetChanged()

                }
                return titleView
            }

            override fun getCount(): Int {
                return nameList.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.5).toFloat()
                indicator.setColors(Color.parseColor("#0055FE"))
                return indicator
            }

        }
        magic_indicator.navigator = commonNavigator
        centerAdapter?.addChildClickViewIds(R.id.tv_register)
        centerAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if(centerListData[position].enroll_status=="1")return@setOnItemChildClickListener
            // Stored before the request so showSuccess can mark this row once the server answers.
            clickPosition=position
            mViewModel?.addActivityUser(centerListData[position].activity_id,2)
        }
        // After a sign-up or a payment everything reloads from page 1 without the loading view.
        LiveEventBus.get<Any>("activitySignupSuccess").observe(this) {
            pageIndex = 1
            fetchData(isShowLoading = false)
        }
        LiveEventBus.get<Any>("loginSuccess").observe(this) {
            // Before the first review page has loaded, a login does not start a second load.
            if (isInit) {
                pageIndex = 1
                fetchData(isShowLoading = false)
            }
        }
        LiveEventBus.get<Any>("paySuccess").observe(this) {
            pageIndex = 1
            fetchData(isShowLoading = false)
        }
        fetchData()


    }

    /**
     * Pulling down reloads the card, the tabs and the first review page together.
     */
    override fun onRefresh() {
        pageIndex=1
        fetchData(isShowLoading = false)
    }

    /**
     * pageIndex goes up before the request; showError lowers it again if the request fails.
     */
    override fun onLoadMore() {
        pageIndex++
        mViewModel?.getLastActivityData(pageIndex)
    }

    override fun showError(state:Int, errorMsg: String) {
        // A failure before any page has loaded replaces the content with the error view; later
        // failures only toast.
        if (pageIndex==1&&!isInit)loadViewHelper?.showError(errorMsg, refresh_layout)
        else {
            toast(errorMsg)
            // The header or footer stops, and a failed load-more is asked for again at the next one.
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadMore()
            if (pageIndex > 1) pageIndex--
        }
    }

    override fun showSuccess(state:Int, susscessMsg: String) {
        toast(susscessMsg)
        // State 1 is the card's sign-up, so the card is greyed out and enroll_status blocks repeat
        // taps.
        if(state==1) {
            enroll_status = "1"
            tv_register.text = "已报名"
            tv_register.setTextColor(Color.parseColor("#666666"))
            tv_register.helper.setBackgroundColorNormal(Color.parseColor("#D5D5D5"))
        }else{
            // Any other state is a row sign-up; only that row is marked enrolled and redrawn.
            centerListData[clickPosition].enroll_status = "1"
            centerAdapter?.notifyItemChanged(clickPosition)
        }
    }

    /**
     * Retry from the error view starts again at page 1 and shows the loading view.
     */
    override fun requestError() {
        pageIndex=1
        fetchData()
    }

    /**
     * Requests only the top data; the review page follows from that data's observer.
     */
    private fun fetchData(isShowLoading: Boolean=true) {
        // Silent reloads pass false, so the loading view does not cover content that is already
        // shown.
        if(isShowLoading) loadViewHelper?.showLoading(refresh_layout)
        mViewModel?.getTopData()

    }
}
