/*
 * Wraps the car club requests: a searchable paged club list, a club's past-period list, club
 * details, the user's own club, and signing up for an activity. Each method clears the inherited
 * maps, adds its parameters, and calls fetchData with a path and a bean class. car_club_detail and
 * my_car_club both parse into CarDescBean; they differ only in whether a club_id is sent.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.CarDescBean
import com.meldara.famouscarassociation.mvvm.bean.FindCheYouHuiBean
import com.meldara.famouscarassociation.mvvm.bean.PreviousReviewBean
import com.meldara.lib_net.interface_.CallBack

class FindCheYouHuiRepository : BaseNewRepository() {
    /***
     *    车友会列表
    @interface("name","车友会列表")
    @interface("url","club/club_list")
    @interface("method","GET")
    @interface("param","page","第几页")
    @interface("param","size","每页数据")
    @interface("param","key_word","关键字")
     */
    fun getClubList(search: String?, pageIndex: Int, callBack: CallBack) {
        maps.clear()
        // Both null and empty search strings are skipped, so an empty search sends no key_word
        // key.
        if (!search.isNullOrEmpty()) {
            maps["key_word"] = search
        }
        maps["page"] = pageIndex
        maps["size"] = 20
        fetchData("club/club_list", FindCheYouHuiBean::class.java, callBack, RequestType.GET)
    }

    /**
     * 往期回顾
     *   club_id	所属车友会id
     */
    fun previous_period(descId: String, pageIndex: Int, callBack: CallBack) {
        maps.clear()
        // descId is sent under the key club_id, and paging uses the same fixed size of 20 as
        // getClubList.
        maps["club_id"] = descId
        maps["page"] = pageIndex
        maps["size"] = 20
        fetchData("club/previous_period", PreviousReviewBean::class.java, callBack, RequestType.GET)
    }

    /***
     *    车友会详情
    @interface("name","车友会详情")
    @interface("url","club/car_club_detail")
    @interface("method","GET")
    @interface("param","club_id","车友会id")
     */
    fun car_club_detail(descId: String, callBack: CallBack) {
        maps.clear()
        maps["club_id"] = descId
        fetchData("club/car_club_detail", CarDescBean::class.java, callBack, RequestType.GET)
    }

    /**
     *    我的车友会
    @interface("name","我的车友会")
    @interface("url","club/my_car_club")
    @interface("method","GET")
     */
    fun my_car_club(callBack: CallBack) {
        // No parameters are sent. The map is cleared only so that keys from an earlier call, such
        // as club_id, are not included in this request.
        maps.clear()
        fetchData("club/my_car_club", CarDescBean::class.java, callBack, RequestType.GET)
    }

    /***
     *   报名车友会活动
    @interface("name","报名车友会活动")
    @interface("url","user/add_activity_user")
    @interface("method","POST")
    @interface("param","activity_id","活动id")
     */
    fun addActivityUser(activityId: String, callBack: CallBack) {
        maps.clear()
        maps["activity_id"] = activityId
        // This call passes true and false as the last two arguments, the same pair as
        // bindReferrer, and parses the reply as a Boolean.
        fetchData("user/add_activity_user", Boolean::class.java, callBack, RequestType.POST, true, false)
    }

}
