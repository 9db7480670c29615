/*
 * Passes activity requests from the view layer to ActivityRepository and relays each reply through
 * the inherited postData and failed helpers. Every loader follows one pattern: a CallBack whose
 * onNext hands the whole BaseResult to postData and whose onError calls failed with a fixed
 * integer tag and the server message. Some tags are shared (1 for the top, latest and price
 * loaders) and others are distinct, so the tag alone does not tell those three apart. Joining an
 * activity is split in two: addActivityUser checks the cached login and binding state and
 * navigates, while addActivityUserPay sends the actual sign-up request.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import android.os.Bundle

import com.example.base.utils.ActivityCollector
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.repository.ActivityRepository
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.AccountsAndSecurityFragment
import com.meldara.famouscarassociation.view.activityfragments.PerfectRegistrationInformationFragment
import com.meldara.famouscarassociation.view.activityfragments.WxLoginFragment
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

import unnamed.toast

class ActivityViewModel(application: Application) :
    ShareViewModel<ActivityRepository>(application) {

    fun getTopData() {
        mRepository.getTopData(object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                // Tag 1 is also used by getLastActivityData and getCarActivityPriceInfo, so a
                // failure here cannot be told apart from theirs by its tag.
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * pageIndex is passed to the repository unchanged; no paging state is kept in this class.
     */
    fun getLastActivityData(pageIndex: Int) {
        mRepository.getLastActivityData(pageIndex, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    fun getCarActivityPriceInfo(c_id: String) {
        mRepository.getCarActivityPriceInfo(c_id, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    fun getActivityListData(type_id: String) {
        mRepository.getActivityListData(type_id, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                // Tag 2 keeps list failures apart from the tag-1 loaders.
                failed(2, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    fun getMyLastActivityData(pageIndex: Int) {
        mRepository.getMyLastActivityData(pageIndex, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                // Tag 8 here and tag 7 in getMyActivityListData keep the user's own data apart
                // from the public loaders.
                failed(8, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    fun getMyActivityListData() {
        mRepository.getMyActivityListData(object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(7, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    fun getActivityUserData(activityId: String, pageIndex: Int) {
        mRepository.getActivityUserData(activityId, pageIndex, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                // Unlike the other loaders, this one also shows the error as a toast after
                // reporting it through failed.
                failed(5, error)
                toast(error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    fun getActivityDetail(activityId: String) {
        mRepository.getActivityDetail(activityId, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                // Detail failures use tag 3.
                failed(3, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * Decides what happens when the user tries to join, using only the cached UserManager state;
     * it sends no request and does not call addActivityUserPay itself.
     */
    fun addActivityUser(activityId: String, type: Int) {
        when {
            // A null or empty token means no login, so the WeChat login screen opens and the later
            // checks are skipped.
            UserManager.getInstance().userInfo.token.isNullOrEmpty() -> {
                TurnToActivityUtil.startToFragmentActivity(
                    ActivityCollector.currentActivity(),
                    WxLoginFragment::class.java
                )
            }
            // Any value other than 0 takes this branch, including null when userMessageBean or
            // user_info is missing: null != 0 is true, so a logged-in user with no loaded profile
            // also lands on the registration screen.
            UserManager.getInstance().userInfo.userMessageBean?.user_info?.third_bind_status != 0 -> {
                val bundle = Bundle()
                // The activity id travels under the key "activityId", so the opened fragment must
                // read that same key.
                bundle.putString("activityId", activityId)
                TurnToActivityUtil.startToFragmentActivity(
                    ActivityCollector.currentActivity(),
                    PerfectRegistrationInformationFragment::class.java, bundle
                )
            }
            else -> {
                // Reached only when third_bind_status is exactly 0; passes an empty string, then a
                // message asking the user to bind WeChat first, then cancel and go-to-bind labels.
                DialogShowUtil.get()
                    .setOnConfirmListener {
                        // Only the confirm button navigates, to the account and security screen;
                        // cancelling leaves the user on the current screen.
                        TurnToActivityUtil.startToFragmentActivity(
                            ActivityCollector.currentActivity(),
                            AccountsAndSecurityFragment::class.java
                        )
                    }
                    .showSure(
                        ActivityCollector.currentActivity(), "",
                        "请先绑定微信！", "取消", "去绑定"
                    )
            }
        }
    }

    /**
     * num and childNum are passed to the repository as given, with no checks in this class.
     */
    fun addActivityUserPay(activityId: String, num: String, childNum: String) {
        mRepository.addActivityUser(activityId, num, childNum, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                // A failed sign-up only produces a toast and never reaches failed, unlike the
                // loaders above.
                toast(error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }
}
