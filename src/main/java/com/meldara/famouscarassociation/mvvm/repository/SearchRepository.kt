/*
 * Builds three requests for the search screens: joining an activity, searching activities and
 * listing stores. Each method clears the inherited maps field first and then puts only the filters
 * that pass its checks, so a rejected filter is left out of the request. Both searches page with a
 * fixed size of 20 and use GET. Joining uses POST with a progress indicator.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.ActivityListBean
import com.meldara.famouscarassociation.mvvm.bean.StoreListBean
import com.meldara.famouscarassociation.util.isNullString
import com.meldara.lib_net.interface_.CallBack

class SearchRepository : BaseNewRepository() {

    fun addActivityUser(activityId: String, callBack: CallBack) {
        maps.clear()
        maps.put("activity_id", activityId)
        fetchData(
            url = "user/add_activity_user",
            clazz = Boolean::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = true
        )
    }

    fun getActivityListData(searchStr: String?, pageIndex: Int, callBack: CallBack) {
        maps.clear()
        // The name key is put only when isNullString returns false and searchStr is non-null. The
        // inner null check also lets searchStr be passed as a non-null String.
        if (!isNullString(searchStr))
            if (searchStr != null) {
                maps.put("name", searchStr)
            }
        maps.put("page", pageIndex)
        maps.put("size", 20)
        fetchData(
            url = "platform/search_car_activity",
            clazz = ActivityListBean::class.java,
            callBack = callBack,
            requestType = RequestType.GET
        )
    }

    fun storeList(searchStr: String?, type_id: Int, pageIndex: Int, callBack: CallBack) {
        maps.clear()
        if (!isNullString(searchStr))
            if (searchStr != null) {
                maps.put("search_str", searchStr)
            }
        // type_id 0 means no category filter and omits the key, while is_home is always sent as 1.
        // For example, type_id 0 with page 1 sends is_home=1, page=1 and size=20 plus any
        // search_str.
        if (type_id != 0)
            maps.put("type_id", type_id)
        maps.put("is_home", 1)
        maps.put("page", pageIndex)
        maps.put("size", 20)
        fetchData(
            url = "store/list",
            clazz = StoreListBean::class.java,
            callBack = callBack,
            requestType = RequestType.GET
        )
    }
}
