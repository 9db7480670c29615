/*
 * Builds the activity-related requests. Each method empties the inherited maps parameter store,
 * puts in the keys its endpoint needs, then hands fetchData the endpoint path, the bean class to
 * parse the reply into, the caller's CallBack and the request type. The clear must come first:
 * maps is a field shared by every call on this repository, so keys left over from an earlier
 * request would otherwise go out with the next one. Paged lists send the caller's page with a
 * fixed size of 20.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.ActivityCarUserBean
import com.meldara.famouscarassociation.mvvm.bean.ActivityDetailBean
import com.meldara.famouscarassociation.mvvm.bean.ActivityListBean
import com.meldara.famouscarassociation.mvvm.bean.ActivityTopBean
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.PerfectRegistrationInformationBean
import com.meldara.famouscarassociation.mvvm.bean.PreviousReviewBean
import com.meldara.lib_net.interface_.CallBack

class ActivityRepository : ShareRepository() {

    /**
     * Posts a sign-up with the adult and child counts passed through as strings. Unlike the other
     * methods here, it passes two extra flags, true then false, to fetchData.
     */
    fun addActivityUser(activityId: String, num: String, childNum: String, callBack: CallBack) {
        maps.clear()
        maps["activity_id"] = activityId
        maps["adult_num"] = num
        maps["child_num"] = childNum
        fetchData("user/add_activity_user", CommonOrderBean::class.java, callBack, RequestType.POST, true, false)
    }

    fun getActivityDetail(activityId: String, callBack: CallBack) {
        maps.clear()
        maps["activity_id"] = activityId
        fetchData("activity/info", ActivityDetailBean::class.java, callBack, RequestType.GET)
    }

    /**
     * type_id is sent as given, with no check for an empty value.
     */
    fun getActivityListData(type_id: String, callBack: CallBack) {
        maps.clear()
        maps["type_id"] = type_id
        fetchData("platform/type_car_activity", ActivityListBean::class.java, callBack, RequestType.GET)
    }

    /**
     * The page index is forwarded unchanged and size stays 20, so pageIndex 3 asks the server for
     * its third block of 20 users.
     */
    fun getActivityUserData(activityId: String, pageIndex: Int, callBack: CallBack) {
        maps.clear()
        maps["activity_id"] = activityId
        maps["page"] = pageIndex
        maps["size"] = 20
        fetchData("platform/car_activity_user", ActivityCarUserBean::class.java, callBack, RequestType.GET)
    }

    fun getCarActivityPriceInfo(c_id: String, callBack: CallBack) {
        maps.clear()
        maps["c_id"] = c_id
        fetchData("user/car_activity_price_info", PerfectRegistrationInformationBean::class.java, callBack, RequestType.GET)
    }

    fun getLastActivityData(pageIndex: Int, callBack: CallBack) {
        maps.clear()
        maps["page"] = pageIndex
        maps["size"] = 20
        fetchData("platform/last_car_activity", PreviousReviewBean::class.java, callBack, RequestType.GET)
    }

    /**
     * Sends no parameters, but still clears maps so keys from a previous call are not sent.
     */
    fun getMyActivityListData(callBack: CallBack) {
        maps.clear()
        fetchData("user/my_activity", ActivityListBean::class.java, callBack, RequestType.GET)
    }

    fun getMyLastActivityData(pageIndex: Int, callBack: CallBack) {
        maps.clear()
        maps["page"] = pageIndex
        maps["size"] = 20
        fetchData("user/last_my_activity", PreviousReviewBean::class.java, callBack, RequestType.GET)
    }

    fun getTopData(callBack: CallBack) {
        maps.clear()
        fetchData("platform/car_activity", ActivityTopBean::class.java, callBack, RequestType.GET)
    }
}
