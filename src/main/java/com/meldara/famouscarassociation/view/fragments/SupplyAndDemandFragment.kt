/*
 * Shows the supply-and-demand home screen: one response from the view model fills a banner
 * carousel and two tabbed lists. dataObserver rebuilds each section's tab titles, title-to-list
 * map and parallel label list. The two CommonNavigator adapters built in initData read those lists
 * to draw tabs, and a tab click copies the chosen list into the adapter-backed list and records
 * the current type. onClick passes that type to CheckAllFragment. Adapters are attached in
 * initData before fetchHomeData runs, so responses only refill the lists those adapters already
 * hold.
 */
package com.meldara.famouscarassociation.view.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.youth.banner.Banner
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.BannerImageAdapter
import com.meldara.famouscarassociation.adapter.HomeCentAdapter
import com.meldara.famouscarassociation.adapter.SupplyRecommendAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.HomeMultipleEntity
import com.meldara.famouscarassociation.mvvm.bean.SupplyAndDemandHomeBean
import com.meldara.famouscarassociation.mvvm.bean.SupplyAndDemandListBean
import com.meldara.famouscarassociation.mvvm.bean.SupplyLabelBean
import com.meldara.famouscarassociation.mvvm.viewmodel.SupplyAndDemandViewModel
import com.meldara.famouscarassociation.view.activityfragments.CheckAllFragment
import com.meldara.famouscarassociation.view.activityfragments.SupplyAndDemandDescFragment
import com.meldara.famouscarassociation.widget.XPagerCenterTitleView
import com.meldara.famouscarassociation.widget.XPagerSupplyCenterTitleView
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_common.util.visible
import kotlinx.android.synthetic.main.fragment_supplyanddemand.*
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import unnamed.toast

class SupplyAndDemandFragment : BaseNewFragment<SupplyAndDemandViewModel>() {

    /**
     * Banner items, cleared and refilled on each response; the banner click listener looks up the
     * tapped item's id here by position at click time.
     */
    private val imagesList = ArrayList<SupplyAndDemandListBean>()

    private val oneTitleList =  arrayListOf<String>()
    /**
     * Keyed by tab title, so two tabs with the same title share whichever list was stored last.
     */
    private val oneHashMap = hashMapOf<String,ArrayList<SupplyAndDemandListBean>>()
    private var oneAdapter: SupplyRecommendAdapter? = null
    /**
     * This exact list instance is handed to SupplyRecommendAdapter in initData, so it is only
     * cleared and refilled, never reassigned, or the adapter would keep showing stale rows.
     */
    private var oneListData = ArrayList<SupplyAndDemandListBean>()// 第一个接口数据
    private val oneLabelList= ArrayList<SupplyAndDemandHomeBean.LabelBean>()// 第一个接口数据
    /**
     * Passed as the string extra "label_type" to CheckAllFragment; it stays 0 until a response
     * with a non-empty label_list arrives.
     */
    private var currentLabelType = 0 //当前的label_type

    private val twoTitleList =  arrayListOf<String>()
    private val twoHashMap = hashMapOf<String,ArrayList<HomeMultipleEntity>>()
    private var twoAdapter: HomeCentAdapter? = null
    private var twoListData = ArrayList<HomeMultipleEntity>()// 第二个接口数据
    private val twoLabelList=ArrayList<SupplyLabelBean>()// 第二个接口数据

    /**
     * Passed as the Int extra "type" to CheckAllFragment; it stays 0 until a response with a
     * non-empty supp_list arrives.
     */
    private var currentType = 0 //当前的type


    override fun dataObserver() {
        // Every response ends the loading and refresh states and sets isInit, so later errors only
        // toast instead of replacing the content with an error view.
        registerObserver(SupplyAndDemandHomeBean::class.java).observe(this, {
            loadViewHelper?.showContent()
            refresh_layout.finishRefresh()
            isInit=true


            //banner
            if (!it.lun_list.isNullOrEmpty()) {
                banner.visible(true)
                imagesList.clear()
                imagesList.addAll(it.lun_list)
                val bannerView = banner as Banner<SupplyAndDemandListBean, BannerImageAdapter>
                if (imagesList.size>0){
                    bannerView.addBannerLifecycleObserver(this@SupplyAndDemandFragment)
                    bannerView.setAdapter(BannerImageAdapter(imagesList))
                }
                // The listener reads imagesList when tapped, so after a refresh a position maps to
                // the current banner items.
                banner.setOnBannerListener { data, position ->
                    val bundle = Bundle()
                    bundle.putInt("supply_id",imagesList[position].id.toInt())
                    startToFragmentActivityCheckLogin(SupplyAndDemandDescFragment::class.java, bundle)
                }
                banner.start()
            }else{
                banner.visible(false)
            }

            // 加载label_list
            if (it.label_list.size>0){
                oneTitleList.clear()
                oneHashMap.clear()
                oneListData.clear()
                // oneLabelList stays parallel to oneTitleList by index, because the tab click
                // reads label_type from it by the tab's position.
                oneLabelList.clear()

                it.label_list.forEach {
                    oneTitleList.add(it.title)
                    oneHashMap[it.title] = it.list
                }
                //默认初始化第一个列表
                oneListData.addAll(it.label_list[0].list)
                oneAdapter?.adapterNotifyDataSetChanged()
                // Selecting index 0 before the navigator rebuilds puts the highlight back on the
                // first tab, matching the rows just loaded.
                magic_indicators.onPageSelected(0)
                magic_indicators.navigator.notifyDataSetChanged()

                oneLabelList.addAll(it.label_list)
                currentLabelType = it.label_list[0].label_type.toInt()
            }


            // 加载supp_list
            if (it.supp_list.size>0){
                twoTitleList.clear()
                twoHashMap.clear()
                twoListData.clear()
                // twoLabelList stays parallel to twoTitleList by index, because the tab click
                // reads supp_type from it by position.
                twoLabelList.clear()

                it.supp_list.forEach {
                    twoTitleList.add(it.title)
                    twoHashMap[it.title] = it.list
                }
                //默认初始化第一个列表
                twoListData.addAll(it.supp_list[0].list)
                twoAdapter?.notifyDataSetChanged()
                magic_indicator.onPageSelected(0)
                magic_indicator.navigator.notifyDataSetChanged()

                twoLabelList.addAll(it.supp_list)
                tv_more.text = "全部"
                currentType = it.supp_list[0].supp_type

            }









        })


    }

    /**
     * 获取Home数据
     */
    private fun fetchHomeData() {
        // Shows the loading view over refresh_layout; onRefresh and the "supply" event call the
        // view model directly, so they skip this overlay.
        loadViewHelper?.showLoading(refresh_layout)
        mViewModel?.fetchHomeData()
    }

























    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_supplyanddemand)
    }

    override fun initData() {
        // Only pull-to-refresh is enabled; both lists come whole from the single home request.
        refresh_layout.setEnableLoadMore(false)
        setOnClickListener(R.id.tv_checkall,R.id.tv_more)

        // Any "supply" event reloads the home data while this fragment's lifecycle is active.
        LiveEventBus.get<String>("supply").observe(this, {
            mViewModel?.fetchHomeData()
        })


        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            // The count is read live from oneTitleList, so notifyDataSetChanged after a response
            // redraws the tabs to match.
            override fun getCount(): Int = oneTitleList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = XPagerSupplyCenterTitleView(context)
                simplePagerTitleView.text = oneTitleList[index]
                // A tap highlights the tab, swaps in that title's rows from oneHashMap and reads
                // label_type from oneLabelList at the same index. The index works only because
                // both lists are filled in the same order.
                simplePagerTitleView.setOnClickListener {
                    magic_indicators.onPageSelected(index)
                    oneListData.clear()
                    oneHashMap[oneTitleList[index]]?.let {
                        oneListData.addAll(it)
                    }
                    oneAdapter?.adapterNotifyDataSetChanged()
                    currentLabelType = oneLabelList[index].label_type.toInt()

                }
                return simplePagerTitleView
            }

            // Returning null draws no underline under this section's tabs, unlike the second
            // navigator.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }

        }
        magic_indicators.navigator = commonNavigator
        //第一个tab下的item数据
        oneAdapter = SupplyRecommendAdapter(oneListData)
        hot_recyclerview.isNestedScrollingEnabled = false
        // Two-column grid; nested scrolling is off so the list scrolls with the outer page rather
        // than on its own.
        hot_recyclerview.layoutManager = GridLayoutManager(context, 2)
        hot_recyclerview.adapter = oneAdapter


        val commonNavigator2 = CommonNavigator(context)
        commonNavigator2.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int = twoTitleList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = XPagerCenterTitleView(context)
                simplePagerTitleView.text = twoTitleList[index]
                // The same tab-tap flow as the first navigator, but supp_type from twoLabelList
                // becomes currentType.
                simplePagerTitleView.setOnClickListener {
                    magic_indicator.onPageSelected(index)
                    twoListData.clear()
                    twoHashMap[twoTitleList[index]]?.let {
                        twoListData.addAll(it)
                    }
                    twoAdapter?.notifyDataSetChanged()
                    currentType = twoLabelList[index].supp_type

                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    mode = LinePagerIndicator.MODE_EXACTLY
                    // An underline of exact width: 12 dp long and 3 dp tall, with 1.5 dp corner
                    // radius, converted to pixels for the current screen density.
                    lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                    lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                    roundRadius = UIUtil.dip2px(context, 1.5).toFloat()
                    setColors(Color.parseColor("#0055FE"))
                }
            }

        }
        magic_indicator.navigator = commonNavigator2
        // 第二个item数据
        twoAdapter = HomeCentAdapter(twoListData)
        bottom_recyclerview.isNestedScrollingEnabled = false
        bottom_recyclerview.layoutManager = LinearLayoutManager(context)
        bottom_recyclerview.adapter = twoAdapter

        fetchHomeData()
    }




    @SingleClick
    override fun onClick(view: View?) {
        // One bundle is shared by both branches; each branch puts only its own key.
        val bundle = Bundle()
        when(view?.id){
            //查看全部
            R.id.tv_checkall -> {
                // The "check all" button sends label_type as a String, while the "more" button
                // below sends type as an Int.
                bundle.putString("label_type",currentLabelType.toString())
                startToFragmentActivity(CheckAllFragment::class.java,bundle)
            }
            //第二个列表查看更多
            R.id.tv_more -> {
                bundle.putInt("type",currentType)
                startToFragmentActivity(CheckAllFragment::class.java,bundle)
            }
        }
    }





    /**
     * Pull-to-refresh refetches without the loading overlay; the observer then ends the refresh
     * animation.
     */
    override fun onRefresh() {
        mViewModel?.fetchHomeData()
    }

    /**
     * Retrying from the error view reloads with the loading overlay.
     */
    override fun requestError() {
        fetchHomeData()
    }

    override fun showError(state: Int, errorMsg: String) {
        refresh_layout.finishLoadMore()
        refresh_layout.finishRefresh()
        // Once data has loaded, errors appear only as a toast so the shown content stays; before
        // that, the full error view replaces it.
        if(isInit){
            toast(errorMsg)
        }else{
            loadViewHelper?.showError(errorMsg,refresh_layout)
        }
    }
}
