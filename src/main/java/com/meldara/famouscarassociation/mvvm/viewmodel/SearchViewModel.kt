/*
 * Serves search screens. Activity and store searches go through SearchRepository, with results
 * relayed to postData and errors to failed with code 1. addActivityUser makes no request; instead
 * it reads the logged-in user from UserManager and opens a screen on ActivityCollector's current
 * activity according to account state.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import android.os.Bundle
import com.example.base.utils.ActivityCollector
import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.repository.SearchRepository
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.AccountsAndSecurityFragment
import com.meldara.famouscarassociation.view.activityfragments.PerfectRegistrationInformationFragment
import com.meldara.famouscarassociation.view.activityfragments.WxLoginFragment
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

class SearchViewModel(application: Application) :
    BaseNewViewModel<SearchRepository>(application) {

    /**
     * searchStr is nullable and passed through unchanged, so null and empty searches reach the
     * repository as they are.
     */
    fun getActivityListData(searchStr: String?, pageIndex: Int) {

        getMRepository().getActivityListData(searchStr, pageIndex, object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }

    /**
     * type_id and pageIndex are passed unchanged, so paging state lives with the caller.
     */
    fun storeList(searchStr: String?, type_id: Int, pageIndex: Int) {

        getMRepository().storeList(searchStr, type_id, pageIndex, object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }

    /**
     * Checks run in order. A null or empty token opens WxLoginFragment. Otherwise, any bind status
     * other than 0 opens PerfectRegistrationInformationFragment with activityId; this includes
     * null from a missing userMessageBean or user_info, because null != 0 is true. Only a status
     * of exactly 0 shows the bind prompt.
     */
    fun addActivityUser(activityId: String) {
        //未登录的情况下
        if (UserManager.getInstance().getUserInfo().token.isNullOrEmpty()) {
            TurnToActivityUtil.startToFragmentActivity(
                ActivityCollector.currentActivity(),
                WxLoginFragment::class.java
            )
            return
        }
        //绑定状态不为0时直接去完善报名信息
        if (UserManager.getInstance().getUserInfo().userMessageBean?.user_info?.third_bind_status != 0) {
            val bundle = Bundle().apply {
                putString("activityId", activityId)
            }
            TurnToActivityUtil.startToFragmentActivity(ActivityCollector.currentActivity(), PerfectRegistrationInformationFragment::class.java,bundle)
            return
        }
        //未绑定微信，提示去绑定
        DialogShowUtil.get().setOnConfirmListener {
            // Confirming opens AccountsAndSecurityFragment without activityId, so after binding,
            // registration starts again from a new addActivityUser call.
            TurnToActivityUtil.startToFragmentActivity(ActivityCollector.currentActivity(), AccountsAndSecurityFragment::class.java)
        }.showSure(ActivityCollector.currentActivity(), "", "请先绑定微信！", "取消", "去绑定 ")

    }

}
