/*
 * Serves the business screen's requests: banner ads by space, store types, and the paged store
 * list. Each method clears the shared maps before adding its keys.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.BannerBean
import com.meldara.famouscarassociation.mvvm.bean.StoreListBean
import com.meldara.famouscarassociation.mvvm.bean.StoreTypeListBean
import com.meldara.lib_net.interface_.CallBack

class BusinessRepository : BaseNewRepository() {
    /**
     * The key is sent in camel case as spaceId, unlike the snake_case keys used elsewhere.
     */
    fun getBannerAd(spaceId: Int, callBack: CallBack) {
        maps.clear()
        maps["spaceId"] = spaceId
        fetchData("home/ad", BannerBean::class.java, callBack, RequestType.GET)
    }

    fun getTypeList(callBack: CallBack) {
        maps.clear()
        fetchData("store/type_list", StoreTypeListBean::class.java, callBack, RequestType.GET)
    }

    /**
     * Null filters are left out of the request, so storeList(null, 3, null, 1, cb) sends only
     * type_id=3, page=1 and size=20. An empty search string still counts as present and is sent.
     */
    fun storeList(is_recommend: Int?, type_id: Int?,searchStr:String?, pageIndex: Int, callBack: CallBack) {
        maps.clear()
        if (is_recommend != null) maps["is_recommend"] = is_recommend
        if (type_id != null) maps["type_id"] = type_id
        if (searchStr != null) maps["search_str"] = searchStr
        maps["page"] = pageIndex
        maps["size"] = 20
        fetchData("store/list", StoreListBean::class.java, callBack, RequestType.GET)
    }
}
