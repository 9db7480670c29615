/*
 * Loads the home screen data: ads for one ad space, the brand/series/category labels, the newest
 * activities, and a page of stores. Every method resets the inherited maps before adding its own
 * keys. Each then calls fetchData as a GET with the matching bean class. getHomeSupp and
 * getNewActivity send no parameters at all.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.ActivityListBean
import com.meldara.famouscarassociation.mvvm.bean.BannerBean
import com.meldara.famouscarassociation.mvvm.bean.StoreListBean
import com.meldara.famouscarassociation.mvvm.bean.SupplyLabelBean
import com.meldara.lib_net.interface_.CallBack

class HomeRepository : BaseNewRepository() {
    /**
     *    获取广告
    @interface("name","获取广告")
    @interface("url","home/ad")
    @interface("method","GET")
    @interface("param","spaceId","广告漕绿type介绍")
    @interface("else","空间类型: 1为九宫格，2为首页banner，3为车系滚动图，4为品牌滚动图")
     */
    fun getBannerAd(spaceId: Int, callBack: CallBack) {
        maps.clear()
        // The key is the camel-case spaceId, unlike the snake_case keys used elsewhere. The value
        // is sent as given, with no check on its range.
        maps["spaceId"] = spaceId
        fetchData("home/ad", BannerBean::class.java, callBack, RequestType.GET)
    }

    /**
     *    获取首页品牌/车系/品类
    @interface("name","获取首页品牌/车系/品类")
    @interface("url","home/home_supp")
    @interface("method","GET")
     */
    fun getHomeSupp(callBack: CallBack) {
        maps.clear()
        fetchData("home/home_supp", SupplyLabelBean::class.java, callBack, RequestType.GET)
    }
    /**
     *    获取首页新活动数据
    @interface("name","获取首页新活动数据")
    @interface("url","home/new_activity")
    @interface("method","GET")
     */
    fun getNewActivity( callBack: CallBack) {
        maps.clear()
        fetchData("home/new_activity", ActivityListBean::class.java, callBack, RequestType.GET)
    }

    /**
     *    获取品牌列表
    @interface("name","获取品牌列表")
    @interface("url","store/list")
    @interface("method","GET")
    @interface("param","page","第几页")
    @interface("param","size","每页数据")
     */
    fun getStoreList(pageIndex: Int, callBack: CallBack) {
        maps.clear()
        // is_home is always sent as 1 and is not listed in the comment above. It goes out together
        // with the page index and the fixed size of 20.
        maps["is_home"] = 1
        maps["page"] = pageIndex
        maps["size"] = 20
        fetchData("store/list", StoreListBean::class.java, callBack, RequestType.GET)
    }
}
