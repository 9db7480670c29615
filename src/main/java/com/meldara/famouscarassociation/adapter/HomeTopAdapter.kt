/*
 * Renders home shortcut tiles as text with an icon above it and dispatches each tap by the bean's
 * type code. Codes 1 to 3 switch pages of MainActivity's view pager, and codes 4, 5, 6, 9 and 10
 * open fragments through the login-checked launcher. Codes 7 and 8 start a nearby search in a map
 * app through showMapSelected and then toMap. That path checks the login token, detects installed
 * map apps in a fixed order and opens the first one found, falling back to Baidu's web search when
 * none is installed.
 */
package com.meldara.famouscarassociation.adapter

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.CommentItem
import com.meldara.famouscarassociation.mvvm.bean.HomeTopBean
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activities.MainActivity
import com.meldara.famouscarassociation.view.activityfragments.CheckViolationsFragment
import com.meldara.famouscarassociation.view.activityfragments.FindCheYouHuiFragment
import com.meldara.famouscarassociation.view.activityfragments.SearchFragment
import com.meldara.famouscarassociation.view.activityfragments.WxLoginFragment
import com.meldara.famouscarassociation.widget.NoScrollViewPager
import com.meldara.lib_map.MapUtil

/**
 * mainActivity is kept so tile taps can find its view pager and change the page.
 */
class HomeTopAdapter(data: MutableList<HomeTopBean>,val mainActivity:MainActivity) :
    CommonRecyclerAdapter<HomeTopBean>(R.layout.item_home_top,data ){
    /**
     * Without a token the user is sent to WxLoginFragment and no map opens. Apps are checked in
     * the order Baidu (0), Gaode (1), Tencent (2), and only list[0] is used. Example: with Gaode
     * and Tencent installed the list is [Gaode 1, Tencent 2], so toMap(1) calls
     * openGaoDeNaviSearch.
     */
    private fun showMapSelected(context: Context,searchAddress:String) {
        if(UserManager.getInstance().userInfo.token.isNullOrEmpty()){
            TurnToActivityUtil.startToFragmentActivity(context, WxLoginFragment::class.java)
            return
        }
        val list: MutableList<CommentItem> = ArrayList()
        if (MapUtil.isBaiduMapInstalled(context)) {
            list.add(CommentItem("百度地图", 0))
        }
        if (MapUtil.isGdMapInstalled(context)) {
            list.add(CommentItem("高德地图", 1))
        }
        if (MapUtil.isTencentMapInstalled(context)) {
            list.add(CommentItem("腾讯地图", 2))
        }
        //没有安装地图时打开网页版百度地图，否则打开第一个已安装的地图
        if (list.size == 0) {
           MapUtil.openBaiduWebNaviSearch(context,searchAddress)
        }  else {
            toMap(list[0].types,context,searchAddress)
        }
    }

    /**
     * Maps the code from showMapSelected to its map app; codes outside 0 to 2 do nothing.
     */
    private fun toMap(types:Int,context: Context,searchAddress:String){
        when (types) {
            0 -> MapUtil.openBaiDuNaviSearch(context, searchAddress)
            1 -> MapUtil.openGaoDeNaviSearch(context, searchAddress)
            2 -> MapUtil.openTencentMapSearch(context, searchAddress)
        }
    }

    override fun convert(holder: ViewRecyclerHolder, bean: HomeTopBean?) {
        holder.setText(R.id.tv_item_top,bean?.showName)
        // imgType is used as a drawable resource id for the top icon. The !! means bean and
        // imgType must be non-null when a row is bound.
        holder.getView<TextView>(R.id.tv_item_top)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(0, bean?.imgType!!, 0, 0)

        // Type codes outside 1 to 10 fall through the when, and the tap then does nothing.
        holder.convertView.setOnClickListener {
            when(bean!!.type){
                1->{
                    // The pager is looked up on every tap, so the activity's layout must contain
                    // R.id.viewpager. Codes 1, 2 and 3 map to pages 2, 3 and 1.
                    mainActivity.findViewById<NoScrollViewPager>(R.id.viewpager).currentItem=2
                }
                2->{
                    mainActivity.findViewById<NoScrollViewPager>(R.id.viewpager).currentItem=3
                }
                3->{
                    mainActivity.findViewById<NoScrollViewPager>(R.id.viewpager).currentItem=1
                }
                4->{
                    TurnToActivityUtil.startToFragmentActivityCheckLogin(context, FindCheYouHuiFragment::class.java)
                }

                5->{
                    val bundle = Bundle()
                    // Codes 5, 9 and 10 open the same search screen with searchType 2 and differ
                    // only in typeId, which is 1, 2 or 3.
                    bundle.putInt("searchType", 2)
                    bundle.putInt("typeId",1)
                    TurnToActivityUtil.startToFragmentActivityCheckLogin(context,SearchFragment::class.java,bundle)
                }
                6->{
                    TurnToActivityUtil.startToFragmentActivityCheckLogin(context, CheckViolationsFragment::class.java)

                }

                7->{
                    // The keyword passed to the map search is "gas station" here and "parking lot"
                    // for code 8.
                    showMapSelected(context,"加油站")
                }
                8->{
                    showMapSelected(context,"停车场")
                }

                9->{
                    val bundle = Bundle()
                    bundle.putInt("searchType", 2)
                    bundle.putInt("typeId",2)
                    TurnToActivityUtil.startToFragmentActivityCheckLogin(context,SearchFragment::class.java,bundle)
                }

                10->{
                    val bundle = Bundle()
                    bundle.putInt("searchType", 2)
                    bundle.putInt("typeId",3)
                    TurnToActivityUtil.startToFragmentActivityCheckLogin(context,SearchFragment::class.java,bundle)
                }
            }

        }
    }
}
