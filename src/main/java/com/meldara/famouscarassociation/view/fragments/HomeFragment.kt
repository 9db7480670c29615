/*
 * The home screen: a banner, a store grid with paging, three fixed activity cards and a tabbed
 * supply list, all loaded through the view model. A full load always starts with the banner
 * request. The banner observer then asks for the first store page, the newest activities and the
 * supply labels, so the other sections only load after a banner response. Adapters are built once
 * in initData over list fields owned here, and every observer changes those lists in place. The
 * shared pageIndex is moved by refresh, load-more, errors and the store observer.
 */
package com.meldara.famouscarassociation.view.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.example.base.LoadViewHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.indicator.RectangleIndicator
import com.meldara.famouscarassociation.BannerImagesAdapter
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.HomeCentAdapter
import com.meldara.famouscarassociation.adapter.HomeShopAdapter
import com.meldara.famouscarassociation.adapter.HomeTopAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.ActivityListBean
import com.meldara.famouscarassociation.mvvm.bean.BannerBean
import com.meldara.famouscarassociation.mvvm.bean.HomeMultipleEntity
import com.meldara.famouscarassociation.mvvm.bean.StoreListBean
import com.meldara.famouscarassociation.mvvm.bean.SupplyLabelBean
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.HomeViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.util.isNullString
import com.meldara.famouscarassociation.view.activities.MainActivity
import com.meldara.famouscarassociation.view.activityfragments.ActivityDetailFragment
import com.meldara.famouscarassociation.view.activityfragments.CheckAllFragment
import com.meldara.famouscarassociation.view.activityfragments.EveryDayWorkFragment
import com.meldara.famouscarassociation.view.activityfragments.ModelCertificationFragment
import com.meldara.famouscarassociation.view.activityfragments.SearchFragment
import com.meldara.famouscarassociation.view.activityfragments.SignInFragment
import com.meldara.famouscarassociation.widget.XPagerCenterTitleView
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_map.LocationUtil
import com.meldara.lib_net.HttpUtil
import kotlinx.android.synthetic.main.fragment_home.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import unnamed.toast

class HomeFragment : BaseNewFragment<HomeViewModel>() {

    /**
     * supp_type of the selected supply tab, passed as "type" to CheckAllFragment. It stays 0 until
     * labels arrive.
     */
    private var currentType = 0

    private var storeAdapter: HomeShopAdapter? = null
    private var twoAdapter: HomeCentAdapter? = null

    /**
     * Picture URLs for the banner. The latest BannerImagesAdapter is built over this same list.
     */
    private val imagesList = ArrayList<String>()
    /**
     * Backing list of storeAdapter, filled by showListData. It is never replaced, so the adapter
     * keeps seeing it.
     */
    private val listStoreList = ArrayList<StoreListBean>()
    /**
     * Ids of the three activity cards, empty until an activity response. onClick opens nothing
     * while the matching id is empty.
     */
    private var activity_id1 = ""
    private var activity_id2 = ""
    private var activity_id3 = ""

    /**
     * Tab titles, in response order. The navigator adapter reads them for its count and labels.
     */
    private val twoTitleList = ArrayList<String>()
    /**
     * Items per title. Duplicate titles overwrite each other, so both tabs would show the last
     * list.
     */
    private val twoHashMap = HashMap<String, ArrayList<HomeMultipleEntity>>()
    /**
     * Backing list of twoAdapter, refilled in place on each tab switch.
     */
    private var twoListData = ArrayList<HomeMultipleEntity>()
    /**
     * The full label beans, kept only to look up supp_type by tab index.
     */
    private val twoLabelList = ArrayList<SupplyLabelBean>()

    /**
     * Hides the base title bar and inflates the home layout into the base fragment.
     */
    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_home)
    }

    /**
     * Pull-to-refresh goes back to page 1 and reloads through the banner, so every section
     * refreshes, without the loading view.
     */
    override fun onRefresh() {
        pageIndex = 1
        requestData(false)
    }

    /**
     * Load-more only fetches the next store page. The index is raised first, and showError undoes
     * that if the request fails.
     */
    override fun onLoadMore() {
        pageIndex++
        mViewModel?.getStoreList(pageIndex)
    }

    /**
     * Both indicators are stopped because either one may be running.
     */
    override fun showError(state: Int, errorMsg: String) {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // A full error view with a retry action appears only when the first page fails before any
        // store data has arrived (isInit still false) and state is 1. Every other failure is shown
        // as a toast.
        if (pageIndex == 1 && !isInit && state == 1) {
            loadViewHelper?.showError(errorMsg, refresh_layout)
        } else {
            toast(errorMsg)
            // A failed load-more is asked for again at the next one.
            if (pageIndex > 1) pageIndex--
        }
    }

    override fun dataObserver() {
        // The banner response is the first step of every full load. Besides filling the banner, it
        // triggers the three other requests.
        registerObserverWidthList(BannerBean::class.java).observe(this, {
            loadViewHelper?.showContent()
            imagesList.clear()
            for (bean in it.data) {
                imagesList.add(bean.picture)
            }
            val homeBanner = banner as Banner<String, BannerImagesAdapter>
            // With an empty response, the banner gets no new adapter and keeps whatever it showed
            // before.
            if (imagesList.size > 0) {
                homeBanner.addBannerLifecycleObserver(this) // 设置Banner生命周期观察者
                homeBanner.setIndicator(CircleIndicator(context))
                homeBanner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                homeBanner.setAdapter(BannerImagesAdapter(imagesList))
            }
            // The click handler uses this response's items by position. An item with an empty link
            // does nothing.
            banner.setOnBannerListener { data, position ->
                if (it.data[position].link.isNotEmpty()) startToWebActivityCheckLogin(it.data[position].link)
            }
            banner.setIndicator(RectangleIndicator(context));
            banner.start()
            // After a refresh or login this is page 1. On a retry it is whatever pageIndex
            // currently holds.
            mViewModel?.getStoreList(pageIndex)
            mViewModel?.getNewActivity()
            mViewModel?.getHomeSupp()
        })
        registerObserverWidthList(StoreListBean::class.java).observe(this, {
            // Marking the page as loaded makes later errors toasts instead of the full error view.
            isInit = true
            // showListData gets the refresh layout, the current page, the new items and the
            // backing list, and its return value becomes the new page index.
            pageIndex = showListData(refresh_layout, pageIndex, it.data, listStoreList, false)
            storeAdapter?.adapterNotifyDataSetChanged()
        })
        registerObserverWidthList(ActivityListBean::class.java).observe(this, {
            // Up to three activities fill three fixed cards, one per index. A missing index leaves
            // that card's previous text and id unchanged.
            if (it.data == null) {
                return@observe
            }
            if (it.data.getOrNull(0) != null) {
                val activityListBean = it.data[0]
                // A null service_sn becomes "", which disables that card's click.
                activity_id1 = activityListBean.service_sn ?: ""
                tv_1.text = activityListBean.name
                tv_2.text = activityListBean.read_num + "人已阅读"
                tv_3.text = activityListBean.status_str
                // show_status is parsed as an Int, and the colour AppUtils.getStatus returns tints
                // both the status text and the view behind it.
                tv_3.setTextColor(AppUtils.getStatus(activityListBean.show_status.toInt()))
                view1.helper.setBackgroundColorNormal(
                    AppUtils.getStatus(
                        activityListBean.show_status.toInt()
                    )
                )
                GlideUtil.loadHead(
                    activityListBean.discover,
                    img_store1,
                    requireContext()
                )
            }
            if (it.data.getOrNull(1) != null) {
                val activityListBean = it.data[1]
                activity_id2 = activityListBean.service_sn ?: ""
                tgvs_1.text = activityListBean.name
                tgvs_2.text = activityListBean.tip
                GlideUtil.loadHead(
                    activityListBean.discover,
                    img_store3,
                    requireContext()
                )
            }
            if (it.data.getOrNull(2) != null) {
                val activityListBean = it.data[2]
                activity_id3 = activityListBean.service_sn ?: ""
                tv_45.text = activityListBean.name
                tgvs_3.text = activityListBean.tip
                GlideUtil.loadHead(
                    activityListBean.discover,
                    img_store5,
                    requireContext()
                )
            }
        })
        registerObserverWidthList(SupplyLabelBean::class.java).observe(this, {
            // An empty label list leaves the current tabs and items untouched.
            if (it.data.isNotEmpty()) {
                twoTitleList.clear()
                twoHashMap.clear()
                twoListData.clear()
                twoLabelList.clear()
                for (data in it.data) {
                    twoTitleList.add(data.title)
                    twoHashMap[data.title] = data.list
                }
                // The first label's items are shown by default, which matches selecting tab 0
                // below.
                twoListData.addAll(it.data[0].list)
                twoAdapter?.notifyDataSetChanged()
                magic_indicator.onPageSelected(0)
                // Titles must be filled before this notify, because the navigator rebuilds its
                // tabs from twoTitleList.
                magic_indicator.navigator.notifyDataSetChanged()
                twoLabelList.addAll(it.data)
                // currentType follows the first tab, so "all" opens that tab's type until another
                // tab is clicked.
                currentType = it.data[0].supp_type
            }
        })
    }

    override fun initData() {
        // The error view's retry reruns the full load with the loading view.
        loadViewHelper = object : LoadViewHelper(context) {
            override fun action() {
                requestData()
            }
        }
        initHomeTopList()
        initHomeShop()

        setOnClickListener(
            R.id.img_member_apply,
            R.id.ll_sign,
            R.id.ll_work,
            R.id.tv_all,
            R.id.ll_home_search,
            R.id.ll_cxrz,
            R.id.rr_shop1,
            R.id.fr1,
            R.id.fr2
        )
        // The adapter reads twoTitleList each time it is asked, so there are no tabs until the
        // label observer fills the list and calls notify.
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return twoTitleList.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The underline is a fixed 12dp by 3dp bar with 1.5dp corners, whatever the title
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.5).toFloat()
                indicator.setColors(Color.parseColor("#0055FE"))
                return indicator
            }

            // A tab click selects the tab, swaps the shown items and updates currentType. For
            // example, with titles ["A", "B"], tapping index 1 fills twoListData from
            // twoHashMap["B"] and sets currentType to twoLabelList[1].supp_type.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val cpagerTitleView = XPagerCenterTitleView(context)
                cpagerTitleView.text = twoTitleList[index]
                cpagerTitleView.setOnClickListener {
                    magic_indicator.onPageSelected(index)
                    twoListData.clear()
                    // A title with no map entry leaves the list empty.
                    if (twoHashMap[twoTitleList[index]] != null) {
                        twoListData.addAll(twoHashMap[twoTitleList[index]]!!)
                    }
                    twoAdapter?.notifyDataSetChanged()
                    // This relies on twoLabelList keeping the same order as twoTitleList. Both
                    // are filled from the same response in the same order.
                    currentType = twoLabelList[index].supp_type
                }
                return cpagerTitleView
            }
        }

        magic_indicator.navigator = commonNavigator

        // The adapter holds this exact list instance, which is why tab switches clear and refill
        // it instead of assigning a new list.
        twoAdapter = HomeCentAdapter(twoListData)
        center_recyclerview.isNestedScrollingEnabled = false
        center_recyclerview.layoutManager = LinearLayoutManager(context)
        center_recyclerview.adapter = twoAdapter

        // Login events arrive as strings under the "loginSuccess" key.
        val liveData =
            LiveEventBus.get<String>("loginSuccess")
        // After a login, the page reloads from page 1 without the loading view, so anything that
        // depends on the user is refreshed.
        liveData.observe(this) {
            pageIndex = 1
            requestData(false)
        }

        // The first load shows the loading view.
        requestData()
    }

    /**
     * The top shortcut grid has 5 columns and a fixed item list from AppUtils. The cast requires
     * the host activity to be a MainActivity.
     */
    private fun initHomeTopList() {
        rcy_home.layoutManager = GridLayoutManager(context, 5)
        rcy_home.isNestedScrollingEnabled = false
        val data = AppUtils.getHomeList()
        val homeAdapter = HomeTopAdapter(data, activity as MainActivity)
        rcy_home.adapter = homeAdapter
        homeAdapter.adapterNotifyDataSetChanged()
    }

    private fun initHomeShop() {
        storeAdapter = HomeShopAdapter(listStoreList)
        // Stores are laid out in two vertical staggered columns.
        val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        rcy_home_shop.layoutManager = layoutManager
        rcy_home_shop.adapter = storeAdapter
        rcy_home_shop.isNestedScrollingEnabled = false
    }

    /**
     * Every full load goes through getBannerAd(1). The observers chain the rest.
     */
    private fun requestData(isShowLoading: Boolean = true) {
        if (isShowLoading) loadViewHelper?.showLoading(refresh_layout)
        mViewModel?.getBannerAd(1)
    }

    @SingleClick
    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View?) {
        // A new bundle is made for each click, so no extras carry over between taps.
        val bundle = Bundle()
        when (view?.id) {
            R.id.img_member_apply -> {
                // The web address is the WEB_URL meta-data value, then the meeting page path, then
                // the user's app_to_h5 string as its query. The query is empty when any part of
                // the user chain is null.
                startToWebActivityCheckLogin(
                    "${
                        HttpUtil.getAppMetaDataString(
                            requireContext(),
                            "WEB_URL",
                            ""
                        )
                    }index/meeting.html?${UserManager.getInstance().userInfo.userMessageBean?.user_info?.app_to_h5
                        ?: ""}"
                )
            }
            R.id.ll_sign -> {
                startToFragmentActivityCheckLogin(SignInFragment::class.java)
            }
            R.id.ll_work -> {
                startToFragmentActivityCheckLogin(
                    EveryDayWorkFragment::class.java
                )
            }
            R.id.ll_home_search -> {
                startToFragmentActivityCheckLogin(SearchFragment::class.java)
            }
            R.id.ll_cxrz -> {
                startToFragmentActivityCheckLogin(
                    ModelCertificationFragment::class.java
                )
            }
            R.id.rr_shop1 -> {
                // The card opens only once an id was set from the activity response.
                if (isNullString(activity_id1)) return
                bundle.clear()
                bundle.putString("activity_id", activity_id1)
                TurnToActivityUtil.startToFragmentActivityCheckLogin(
                    context,
                    ActivityDetailFragment::class.java,
                    bundle
                )
            }
            R.id.fr1 -> {
                if (isNullString(activity_id2)) return
                bundle.clear()
                bundle.putString("activity_id", activity_id2)
                TurnToActivityUtil.startToFragmentActivityCheckLogin(
                    context,
                    ActivityDetailFragment::class.java,
                    bundle
                )
            }
            R.id.fr2 -> {
                if (isNullString(activity_id3)) return
                bundle.clear()
                bundle.putString("activity_id", activity_id3)
                TurnToActivityUtil.startToFragmentActivityCheckLogin(
                    context,
                    ActivityDetailFragment::class.java,
                    bundle
                )
            }
            // Unlike the other targets, the full list opens without the login check. It passes the
            // selected tab's type and an isHome flag.
            R.id.tv_all -> {
                bundle.putInt("type", currentType)
                bundle.putBoolean("isHome", true)
                startToFragmentActivity(
                    CheckAllFragment::class.java,
                    bundle
                )
            }
        }
    }

    /**
     * The location listener is unregistered before the base class is torn down.
     */
    override fun onDestroy() {
        LocationUtil.unregister()
        super.onDestroy()
    }
}
