/*
 * Handles the car-club list, detail, own-club and past-activity requests, posting each raw reply
 * through postData. The first two requests report failures with tag 1 and the other two with tag
 * 2, so those pairs share tags. addActivityUser sends no request. It reads the logged-in user from
 * UserManager and opens another screen on the current activity, chosen by token and bind status.
 * ActivityCollector.currentActivity() is used as the context, so an activity must be in front when
 * it runs.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import android.os.Bundle
import com.example.base.utils.ActivityCollector
import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.repository.FindCheYouHuiRepository
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.AccountsAndSecurityFragment
import com.meldara.famouscarassociation.view.activityfragments.PerfectRegistrationInformationFragment
import com.meldara.famouscarassociation.view.activityfragments.WxLoginFragment
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

class FindCheYouhuiViewModel(application: Application) :
    BaseNewViewModel<FindCheYouHuiRepository>(application) {
    /**
     * search may be null. pageIndex is passed as given.
     */
    fun getClubList(search: String?, pageIndex: Int) {
        mRepository.getClubList(search, pageIndex, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * A failure shares tag 1 with getClubList.
     */
    fun car_club_detail(descId: String) {
        mRepository.car_club_detail(descId, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    fun my_car_club() {
        mRepository.my_car_club(object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(2, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * A failure shares tag 2 with my_car_club.
     */
    fun previous_period(descId: String, pageIndex: Int) {
        mRepository.previous_period(descId, pageIndex, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(2, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * The checks run in order: a missing token goes to login first, then any bind status other
     * than exactly 0 goes to registration details. Only a status of 0 reaches the bind prompt.
     */
    fun addActivityUser(activityId: String) {
        if (UserManager.getInstance().userInfo.token.isNullOrEmpty()) {//未登录
            TurnToActivityUtil.startToFragmentActivity(
                ActivityCollector.currentActivity(),
                WxLoginFragment::class.java
            )
            return
        }
        // The value is null if userMessageBean or user_info is null.
        val thirdBindStatus =
            UserManager.getInstance().userInfo.userMessageBean?.user_info?.third_bind_status

        // A null status also passes this test, because null != 0. For example, a user with no
        // user_info is sent to the registration screen along with activityId.
        if (thirdBindStatus != 0) {
            val bundle = Bundle()
            bundle.putString("activityId", activityId)
            TurnToActivityUtil.startToFragmentActivity(
                ActivityCollector.currentActivity(),
                PerfectRegistrationInformationFragment::class.java,
                bundle
            )
            return
        }
        // The dialog only opens the accounts screen when confirmed. Cancelling does nothing
        // further.
        DialogShowUtil.get().setOnConfirmListener {
            TurnToActivityUtil.startToFragmentActivity(
                ActivityCollector.currentActivity(),
                AccountsAndSecurityFragment::class.java
            )
        }.showSure(ActivityCollector.currentActivity(), "", "请先绑定微信！", "取消", "去绑定")
    }
}
