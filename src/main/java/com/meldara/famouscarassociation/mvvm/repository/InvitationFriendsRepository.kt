/*
 * Handles friend invitations: a paged list of invited users filtered by date, invitation
 * statistics, and binding a referrer by mobile number. The class extends ShareRepository. Each
 * method clears the shared maps before filling it and calling fetchData.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.InviteStaticsBean
import com.meldara.famouscarassociation.mvvm.bean.InviteUserBean
import com.meldara.lib_net.interface_.CallBack

class InvitationFriendsRepository : ShareRepository() {
    /**
     *    邀请用户
    @interface("name","邀请用户")
    @interface("url","user/invite_user")
    @interface("method","GET")
    @interface("param","page","第几页")
    @interface("param","size","每页数据")
    @interface("param","date","日期，格式1996-02-11")
     */
    fun inviteUser(pageIndex: Int, date: String, callBack: CallBack) {
        maps.clear()
        maps["page"] = pageIndex
        maps["size"] = 20
        // date is passed through exactly as given; the year-month-day format described above is
        // not checked here.
        maps["date"] = date
        fetchData("user/invite_user", InviteUserBean::class.java, callBack, RequestType.GET)
    }

    /**
     *    邀请注册统计
    @interface("name","邀请注册统计")
    @interface("url","user/invite_statics")
    @interface("method","GET")
     */
    fun inviteStatics(callBack: CallBack) {
        maps.clear()
        // Sends no parameters, but passes an extra true to fetchData, unlike inviteUser.
        fetchData("user/invite_statics", InviteStaticsBean::class.java, callBack, RequestType.GET, true)
    }
    /**
     *    绑定推荐人
    @interface("name","绑定推荐人")
    @interface("url","user/bind_referrer")
    @interface("method","POST")
    @interface("param","mobile","手机号")
     */
    fun bindReferrer(mobile:String, callBack: CallBack) {
        maps.clear()
        maps["mobile"] = mobile
        // Uses the same trailing true and false arguments as addActivityUser, and parses the reply
        // as a Boolean.
        fetchData("user/bind_referrer", Boolean::class.java, callBack, RequestType.POST, true, false)
    }
}
