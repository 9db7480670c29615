/*
 * Shows the detail screen for one activity. It reads the activity id from the launching intent and
 * asks the view model for the detail and the list of signed-up users. When the matching observers
 * fire, it fills the banner, status labels, prices, times, address and rich-text intro. The
 * status, enrollment flag, coordinates and address from the detail are kept in fields, so later
 * clicks on the bottom button and the guide row act on the last response. A "paySuccess" bus event
 * and requestError both re-run fetchDetailData. A successful sign-up in showSuccess switches the
 * bottom button to its enrolled look locally and posts "activitySignupSuccess".
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.meldara.famouscarassociation.BannerImagesAdapter
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.AcitivityDetailAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.ActivityCarUserBean
import com.meldara.famouscarassociation.mvvm.bean.ActivityDetailBean
import com.meldara.famouscarassociation.mvvm.bean.CommentItem
import com.meldara.famouscarassociation.mvvm.bean.ShareReBean
import com.meldara.famouscarassociation.mvvm.viewmodel.ActivityViewModel
import com.meldara.famouscarassociation.util.AdapteWebView
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.util.WebviewUtils
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_common.util.visible
import com.meldara.lib_map.MapUtil
import kotlinx.android.synthetic.main.fragment_activity_detail.*
import unnamed.toast

/**
 * 活动详情
 *
 */
class ActivityDetailFragment : BaseNewFragment<ActivityViewModel>() {
    /**
     * Avatar strings of signed-up users. The adapter is built on this same list instance, so it is
     * cleared and refilled in place, never replaced.
     */
    private val mDataList = arrayListOf<String>()
    /**
     * Stays 0.0 until a detail response arrives and is used only by the web navigation fallback.
     */
    private var targetLatitude = 0.0//导航的纬度
    private var targetLongitude = 0.0//导航的经度
    private var targetName: String = ""//导航的地址
    private var activtyId: String = ""
    /**
     * Banner image sources, cleared and rebuilt on every detail emission.
     */
    private val imagesList = arrayListOf<String>()
    private var mAdapter: AcitivityDetailAdapter?=null
    override fun initData() {
        // A missing extra falls back to an empty string, and every later request uses that value.
        activtyId = intents?.extras?.getString("activity_id") ?: ""
        setOnClickListener(R.id.ll_middle, R.id.ll_guide, R.id.tv_bottom)
        mAdapter =AcitivityDetailAdapter(mDataList)
        hori_recyclerview.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        hori_recyclerview.adapter = mAdapter
        setRightImg(R.mipmap.icon_righttopshare
        ) {
            // The ShareReBean observer in dataObserver shows the share dialog when this request
            // returns.
            mViewModel?.getShareOther(4, activtyId.toInt())
        }

        // The observer is bound to this fragment through observe(this). Any payload triggers a
        // full re-fetch, so the enrollment state and counts are reloaded after payment.
        LiveEventBus.get<Any>("paySuccess").observe(this) {
            fetchDetailData()
        }
        fetchDetailData()
    }

    private fun fetchDetailData() {
        // The loading view covers the scroll view until the detail observer calls showContent. The
        // user-list response does not hide it.
        loadViewHelper?.showLoading(nestedscrollview)
        mViewModel?.getActivityUserData(activtyId, 1)
        mViewModel?.getActivityDetail(activtyId)
    }

    override fun dataObserver() {
        // Each detail emission rewrites the banner, labels and cached fields from scratch.
        registerObserver(ActivityDetailBean::class.java).observe(this) {
            loadViewHelper?.showContent()
            imagesList.clear()
            // When pic is empty, the single discover image is used instead. For example, a pic
            // list of 3 URLs gives 3 banner pages, and an empty pic gives 1 page from discover.
            if (it.pic.size != 0) {
                it.pic.forEach { string ->
                    imagesList.add(string)
                }

            } else {
                imagesList.add(it.discover)
            }
            // Unchecked cast that gives the banner generic types matching BannerImagesAdapter, so
            // setAdapter accepts it.
            val bannerView = banner as Banner<String, BannerImagesAdapter>
            if (imagesList.size > 0) {
                bannerView.addBannerLifecycleObserver(this) //添加生命周期观察者
                bannerView.setAdapter(BannerImagesAdapter(imagesList))
            }
            banner.setIndicator(
                RectangleIndicator(context)
            );
            banner.start();
            tv_name.text = it.name
            // Cached for onClick, where only "1" lets the bottom button send a sign-up.
            show_status = it.show_status
            // Values other than "1" to "4" match no branch and leave the labels and bottom button
            // as they were before.
            when (it.show_status) {
                "1" -> {
                    tv_right.text = "召集中"
                    tv_right.setTextColor(Color.parseColor("#FC8645"))
                    view_left.helper.setBackgroundColorNormal(
                        Color.parseColor("#FC8645")
                    )
                    // The button is first made visible with the blue background. If enroll_status
                    // is "1", the grey enrolled style below overrides it. Otherwise its text is
                    // not set here.
                    tv_bottom.visibility = View.VISIBLE
                    tv_bottom.helper.setBackgroundColorNormal(
                        Color.parseColor("#0055FE")
                    )
                    if (it.enroll_status=="1"){
                        tv_bottom.text = "已报名"
                        tv_bottom.setTextColor(Color.parseColor("#666666"))
                        tv_bottom.helper.setBackgroundColorNormal(
                            Color.parseColor("#D5D5D5")
                        )
                    }
                }
                "2" -> {
                    tv_right.text = "进行中"
                    tv_right.setTextColor(Color.parseColor("#88E535"))
                    view_left.helper.setBackgroundColorNormal(
                        Color.parseColor("#88E535")
                    )
                    tv_bottom.visibility = View.VISIBLE
                    tv_bottom.text = "报名截止"
                    tv_bottom.setTextColor(Color.parseColor("#666666"))
                    tv_bottom.helper.setBackgroundColorNormal(
                        Color.parseColor("#D5D5D5")
                    )
                }
                "3" -> {
                    tv_right.text = "即将开始"
                    tv_right.setTextColor(Color.parseColor("#4476F4"))
                    view_left.helper.setBackgroundColorNormal(
                        Color.parseColor("#4476F4")
                    )
                    // Statuses "3" and "4" hide the bottom button entirely.
                    tv_bottom.visibility = View.GONE
                }
                "4" -> {
                    tv_right.text = "已结束"
                    tv_right.setTextColor(Color.parseColor("#666666"))
                    view_left.helper.setBackgroundColorNormal(
                        Color.parseColor("#666666")
                    )
                    tv_bottom.visibility = View.GONE
                }
            }
            enroll_status = it.enroll_status
            tv_num_bottom.text = it.car_activity_enroll_count
            tv_readnum.text = it.read_num + "人已阅读"
                    car_type.text = it.car_type
                    tv_adult.text = it.adult_price + "元/人"
                    tv_child.text = it.child_price + "元/人"


        // The child price row is shown only when can_child equals 2.
        visible(ll_child,it.can_child==2)
                    // A total of "0" shows the no-limit text. Any other value gets the unit
                    // appended, e.g. "20" becomes "20人".
                    tv_adult_num.text = if (it.adult_total=="0") "不限制" else it.adult_total+"人"
                    tv_child_num.text = if (it.child_total=="0") "不限制" else it.child_total+"人"
                    // Start and end are placed on two lines, separated by a newline before the
                    // joining word.
                    tv_registertime.text = it.enroll_start  + "\n至"+it.enroll_end
                    tv_activitytime.text =  it.start_time + "\n至"+it.end_time
                    tv_address.text = it.address
            // Saved for showMapSelected, which passes the coordinates to the web navigation
            // fallback.
            targetLatitude = it.lat
            targetLongitude = it.lng
            targetName = it.address
            // Loads the content string into the intro web view.
            WebviewUtils.WebviewUtils(
                it.content,
                tv_intro as AdapteWebView,
                requireContext()
            )


        }
        // Only entries with a non-null user add an avatar. The list is rebuilt in place and then
        // the adapter is notified.
        registerObserverWidthList(ActivityCarUserBean::class.java).observe(this) {
            mDataList.clear()
            it.data.forEach {
                it.user?.let { u ->
                    mDataList.add(u.avatar)
                }
            }
            mAdapter?.adapterNotifyDataSetChanged()
        }
        registerObserver(ShareReBean::class.java).observe(this) {
            // Position 3 copies the share URL to the clipboard. Every other position hands the
            // bean and position to ShareWxUtils.
            DialogShowUtil.get().setOnSelectItem { _, position ->
                if (position == 3) {
                    AppUtils.copyStr(activity, it.url)
                } else {
                    AppUtils.ShareWxUtils(context, it, position)
                }

            }
                .showShareWxs(context)
        }
    }

    override fun initView() {
        setTitle("活动详情")
        addView(R.layout.fragment_activity_detail)

    }
    /**
     * Set from each detail response and by showSuccess. It is read only by the bottom-button
     * click.
     */
    private var enroll_status = "0" //报名状态（1已报名;0未报名）
    private var show_status = "0" //展示状态（1召集中;2 进行中;3 即将开始;4 已结束）
    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            // Opens the signed-up list screen, passing the id under the same "activity_id" key
            // this screen reads.
            R.id.ll_middle -> {
                val bundle = Bundle()
                bundle.putString("activity_id", activtyId)
                startToFragmentActivity(SignedUpDetailFragment::class.java,bundle)
            }
            R.id.ll_guide -> {
                showMapSelected()

            }
            R.id.tv_bottom -> {
                // Both guards must pass, so a sign-up is sent only when the user is not enrolled
                // and the status is "1".
                if (enroll_status=="1"){//已报名不能再次点击
                    return
                }
                if(show_status!="1"){//非召集中的都不能点击，装饰用的
                    return
                }
                mViewModel?.addActivityUser(activtyId,1)
            }
        }
    }

    /**
     * Retries by re-running both requests, which shows the loading view again.
     */
    override fun requestError() {
        fetchDetailData()
    }

    /**
     * State 10 only toasts and keeps the current content. Any other state swaps in the error view
     * and hides the bottom button.
     */
    override fun showError(state: Int, errorMsg: String) {
        if (state == 10) {
            toast(errorMsg)
        } else {
            loadViewHelper?.showError(
                errorMsg,
                nestedscrollview
            )
            tv_bottom.visibility = View.GONE
        }
    }
    /**
     * Installed map apps are collected in a fixed order and only the first is used, so the
     * preference is Baidu, then Gaode, then Tencent. Installed apps receive only the address as a
     * search term. The coordinates are used only by the web fallback when no app is found.
     */
    private fun showMapSelected() {
        val mapApps: MutableList<CommentItem> = ArrayList()
        if (MapUtil.isBaiduMapInstalled(context)) {
            mapApps.add(CommentItem("百度地图", 0))
        }
        if (MapUtil.isGdMapInstalled(context)) {
            mapApps.add(CommentItem("高德地图", 1))
        }
        if (MapUtil.isTencentMapInstalled(context)) {
            mapApps.add(CommentItem("腾讯地图", 2))
        }
        if (mapApps.size == 0) {
            MapUtil.openBaiduWebNavi(context, targetLatitude, targetLongitude, targetName)
        } else {

            // A null context skips navigation silently.
            context?.let { toMap(mapApps.get(0).types, it, targetName) }
        }
    }

    /**
     * Type codes match those given in showMapSelected. Any value outside 0 to 2 does nothing.
     */
    private fun toMap(types: Int, context: Context, searchAddress: String) {
        when (types) {
            0 -> {
                MapUtil.openBaiDuNaviSearch(context, searchAddress)
            }
            1 -> {
                MapUtil.openGaoDeNaviSearch(context, searchAddress)
            }
            2 -> {
                MapUtil.openTencentMapSearch(context, searchAddress)
            }
        }
    }
    /**
     * Marks the user as enrolled locally without re-fetching, so the enroll count on screen does
     * not change until the next fetch. Setting enroll_status also makes later bottom-button clicks
     * return early.
     */
    override fun showSuccess(state: Int, susscessMsg: String) {
        toast(susscessMsg)
        LiveEventBus.get<Any>("activitySignupSuccess").post("activitySignupSuccess")
        enroll_status = "1"
        tv_bottom.text = "已报名"
        tv_bottom.setTextColor(Color.parseColor("#666666"))
        tv_bottom.helper.setBackgroundColorNormal(
            Color.parseColor("#D5D5D5")
        )
    }
}
