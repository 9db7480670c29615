/*
 * Shows a car club's details, its activities with a sign-up button, and a two-column grid of past
 * reviews that loads page by page. initData reads the intent extras, sets up both adapters, sends
 * the first request and subscribes to bus events that reload the screen. requestData asks the view
 * model for one page of past reviews and, by default, for the club detail. dataObserver handles
 * both replies: review pages are merged into reviewList through showListData, and the detail fills
 * the header and replaces activityList. A sign-up tap saves clickPosition, and showSuccess later
 * uses it to mark that row as enrolled.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.ActivityListAdapter
import com.meldara.famouscarassociation.adapter.PreviousReviewAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.ActivityListBean
import com.meldara.famouscarassociation.mvvm.bean.CarDescBean
import com.meldara.famouscarassociation.mvvm.bean.PreviousReviewBean
import com.meldara.famouscarassociation.mvvm.viewmodel.FindCheYouhuiViewModel
import com.meldara.famouscarassociation.util.isNullString
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.visible

import kotlinx.android.synthetic.main.fragment_cheyouhuidetail.*

import unnamed.toast

class CheYouHuiDetailFragment : BaseNewFragment<FindCheYouhuiViewModel>() {

    private var adapter: CommonRecyclerAdapter<PreviousReviewBean>? = null
    private var activityAdapter: ActivityListAdapter? = null
    private var reviewList = ArrayList<PreviousReviewBean>()
    private var activityList = mutableListOf<ActivityListBean>()
    /**
     * Index of the activity whose sign-up was requested last. A second tap before the reply
     * arrives overwrites it.
     */
    private var clickPosition = 0
    private var cyId: Int? = null
    /**
     * -1 means the extra was missing. Together with 0, this value keeps the edit action hidden.
     */
    private var reviewState = -1
    private var gas: String? = null
    private var clubDesc: CarDescBean? = null

    /**
     * True when the screen shows the user's own club. Only then can the edit action and the
     * review-status banner appear.
     */
    private var myCar = false

    override fun initData() {
        gas = intents?.getStringExtra("gas") ?: ""
        cyId = intents?.getIntExtra("cyId", 0) ?: 0
        reviewState = intents?.getIntExtra("reviewState", -1) ?: -1
        myCar = intents?.getBooleanExtra("myCar", false) ?: false
        adapter = PreviousReviewAdapter(reviewList)
        rcy_review.layoutManager = GridLayoutManager(context, 2)
        rcy_review.adapter = adapter

        activityAdapter = ActivityListAdapter(activityList, 2)
        rcy_car_activity.adapter = activityAdapter
        activityAdapter?.addChildClickViewIds(R.id.tv_sign)
        // Rows whose enroll_status is "1" return early, so an enrolled activity never sends
        // another sign-up request.
        activityAdapter?.setOnItemChildClickListener { _, _, position ->
            if (activityList[position].enroll_status == "1")
                return@setOnItemChildClickListener
            clickPosition = position
            mViewModel?.addActivityUser(activityList[position].activity_id)
        }

        requestData()
        if (myCar) {
            // For example, reviewState 2 shows the edit action, while -1 or 0 leaves it off.
            if (reviewState != -1 && reviewState != 0) {
                setRightColor(Color.parseColor("#4876F3"))
                setRightAction("修改申请") {
                    // clubDesc stays null until the detail response arrives, so a tap before then
                    // does nothing.
                    clubDesc?.let {
                        val bundle = Bundle()
                        bundle.putSerializable("carMyBen", it)
                        bundle.putString("gas", gas)
                        startToFragmentActivity(CreateCheYouHuiFragment::class.java, bundle)
                    }
                }
            }
        }

        // Each of these three events resets to page 1 and reloads the reviews and the club detail.
        LiveEventBus.get<Any>("paySuccess").observe(this, Observer {
            onRefresh()
        })

        LiveEventBus.get<Any>("CHEYOUHUI").observe(this, Observer {
            onRefresh()
            view!!.findViewById<RelativeLayout>(R.id.rl_right).visibility = View.INVISIBLE
        })

        LiveEventBus.get<Any>("CHESUECCESS").observe(this, Observer {
            onRefresh()
        })
    }

    /**
     * A failed request is retried as a full refresh from page 1.
     */
    override fun requestError() {
        onRefresh()
    }

    override fun initView() {
        setTitle("车友会详情")
        addView(R.layout.fragment_cheyouhuidetail)

    }

    override fun onRefresh() {
        pageIndex = 1
        requestData()
    }

    /**
     * Load-more fetches only the next review page, without the detail call or the loading view.
     * For example, from page 1 it requests page 2.
     */
    override fun onLoadMore() {
        pageIndex += 1
        requestData(false, false)
    }

    private fun requestData(isReDesc: Boolean = true, isShowLoading: Boolean = true) {
        if (isShowLoading) {
            loadViewHelper?.showLoading(refresh_layout)
        }
        mViewModel?.previous_period(cyId.toString(), pageIndex)
        if (isReDesc) {
            mViewModel?.car_club_detail(cyId.toString())
        }
    }

    override fun dataObserver() {
        registerObserverWidthList(PreviousReviewBean::class.java).observe(this, {
            // showListData returns the page index to keep, and that value replaces pageIndex.
            pageIndex = showListData(refresh_layout, pageIndex, it.data, reviewList, false)
            adapter?.adapterNotifyDataSetChanged()
            // The past-review label shows when this page has items or when past page 1. Only an
            // empty first page hides it.
            visible(tv_wqhg, it.data.isNotEmpty() || pageIndex != 1)
        })

        registerObserver(CarDescBean::class.java).observe(this, {
            clubDesc = it
            tv_car_title.text = it.title
            tv_car_address.text = it.address
            tv_var_name.text = "会长：${it.name}"
            tv_car_people.text = "${it.people}人"
            tv_desc.text = it.memo
            // With no QR code, a placeholder image is shown and tapping it opens the certification
            // screen.
            if (it.qr_code.isNullString()) {
                img_qr_code.setBackgroundResource(R.mipmap.not_certified)
                img_qr_code.setOnClickListener {
                    startToFragmentActivity(ModelCertificationFragment::class.java)
                }
            } else
                GlideUtil.loadHead(it.qr_code, img_qr_code, requireContext())
            GlideUtil.loadHead(it.cover, img_cover, requireContext())
            // The banner appears only for the user's own club with a status other than 1. Status 0
            // shows the in-progress text with no reason. Status 2 shows the failure text and
            // verify_err. Other values leave the banner text unchanged.
            if (myCar && it.status != 1) {
                visible(ll_state, true)
                when (it.status) {
                    0 -> {
                        tv_review_name.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.check_loading, 0, 0, 0)
                        tv_review_name.setTextColor(Color.parseColor("#FE863B"))
                        visible(tv_review_reason, false)
                        tv_review_name.text = "审核中"
                    }
                    2 -> {
                        tv_review_name.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.check_fail, 0, 0, 0)
                        tv_review_name.setTextColor(Color.parseColor("#ED4321"))
                        visible(tv_review_reason, true)
                        tv_review_name.text = "审核失败"
                        tv_review_reason.text = it.verify_err
                    }
                }
            }
            // A null or empty list leaves the previous activities on screen.
            it.list?.run {
                if (this.isNotEmpty()) {
                    activityList.clear()
                    activityList.addAll(this)
                    activityAdapter?.adapterNotifyDataSetChanged()
                }
            }

        })
    }

    /**
     * The state argument is ignored. The row at clickPosition is set to enrolled and only that
     * item is redrawn.
     */
    override fun showSuccess(state: Int, susscessMsg: String) {
        toast(susscessMsg)
        activityList[clickPosition].enroll_status = "1"
        activityAdapter?.notifyItemChanged(clickPosition)
    }

    override fun showError(state: Int, errorMsg: String) {
        // On page 1, or when state is 2, the content is replaced by the error view. Errors on
        // later pages only show a toast, so the items already loaded stay visible.
        if (pageIndex == 1 || state == 2) {
            loadViewHelper?.showError(errorMsg, refresh_layout)
        } else {
            toast(errorMsg)
        }
    }

}
