/*
 * Groups the profile-side requests: the update check, region list, own and other users' info, team
 * statistics, medals, logout and the profile edit. Most methods clear the shared maps, fill it
 * with their arguments and call fetchData, while the profile edit goes through fetchDataWidthImage
 * instead. checkUpdate and getAddressMessage call fetchData without clearing maps first, so any
 * entries left by an earlier call on this instance stay in the map.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.AreaListBean
import com.meldara.famouscarassociation.mvvm.bean.MedalCenterBean
import com.meldara.famouscarassociation.mvvm.bean.MyTeamDataBean
import com.meldara.famouscarassociation.mvvm.bean.OtherUserInfoBean
import com.meldara.famouscarassociation.mvvm.bean.UserMessageBean
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack
import com.meldara.lib_upgrade.bean.UpdateBean

/**
 * 我的相关仓库类
 */
class MineRepository : BaseNewRepository() {

    //检查升级
    fun checkUpdate(isShowProgress: Boolean, callBack: CallBack) {
        fetchData(
            "home/check_update",
            UpdateBean::class.java,
            callBack,
            RequestType.GET,
            isShowProgress
        )
    }

    //获取地区列表
    fun getAddressMessage() {
        fetchData("platform/all_region", AreaListBean::class.java, object : CallBack {
            override fun onError(errorCode: Int, error: String) {

            }

            override fun onNext(result: BaseResult) {
            }

        }, RequestType.GET)
    }

    //获取我的信息
    fun getMineMessage(isShowProgress: Boolean, callBack: CallBack) {
        maps.clear()
        fetchData(
            "user/main", UserMessageBean::class.java, callBack, RequestType.GET, isShowProgress, false, "正在加载..."
        )
    }

    //获取我的团队数据
    fun getMyTeamData(date: String, pageIndex: Int, callBack: CallBack) {
        // date is passed as the caller's string with no format check. The page size is fixed at
        // 20, so pageIndex 1 sends page=1 and size=20.
        maps.clear()
        maps["date"] = date
        maps["page"] = pageIndex
        maps["size"] = 20
        fetchData(
            "user/my_team_statics",
            MyTeamDataBean::class.java,
            callBack,
            RequestType.GET
        )
    }

    //退出登录
    fun logOut(callBack: CallBack) {
        // logOut sends no parameters; it clears the map only so that earlier keys are not
        // included.
        maps.clear()
        fetchData(
            "user/logout", Boolean::class.java, callBack, RequestType.POST, true
        )
    }

    //我的勋章获取数据
    fun medalCenterData(callBack: CallBack) {
        maps.clear()
        fetchData("platform/medal_list", MedalCenterBean::class.java, callBack, RequestType.GET)
    }

    //获取其他用户的信息
    fun otherUserInfo(user_id: String, callBack: CallBack) {
        maps.clear()
        maps["user_id"] = user_id
        fetchData("user/other_user_info", OtherUserInfoBean::class.java, callBack, RequestType.GET)
    }

    //修改用户信息
    fun updatePersonalMessage(
        nickname: String,
        intro: String,
        sex: String,
        birthday: String,
        marry_status: String,
        avatar: String,
        bg_pic: String,
        residence_province: String,
        residence_city: String,
        residence_district: String,
        sex_secret: Int,
        birthday_secret: Int,
        marry_secret: Int,
        address_secret: Int,
        callBack: CallBack
    ) {
        // There is no partial update here. All fourteen fields, ten strings plus the four Int
        // *_secret flags, are put into the map on every call.
        maps.clear()
        maps["nickname"] = nickname
        maps["intro"] = intro
        maps["sex"] = sex
        maps["birthday"] = birthday
        maps["marry_status"] = marry_status
        maps["avatar"] = avatar
        maps["residence_province"] = residence_province
        maps["residence_city"] = residence_city
        maps["residence_district"] = residence_district
        maps["sex_secret"] = sex_secret
        maps["birthday_secret"] = birthday_secret
        maps["marry_secret"] = marry_secret
        maps["address_secret"] = address_secret
        maps["bg_pic"] = bg_pic
        // fetchDataWidthImage is used rather than fetchData, with a Boolean result and the same
        // two positional booleans as the other POST calls.
        fetchDataWidthImage(
            "user/update_user_info",
            Boolean::class.java,
            callBack,
            RequestType.POST,
            true,
            false
        )
    }


}
