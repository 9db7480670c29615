/*
 * Sends profile, team, medal, logout and update requests to the repository and turns the outcomes
 * into postData, successed or failed signals, or a toast on error. Fetches other than checkUpdate
 * post the raw result and report errors through failed. Each of them uses code 1 except
 * otherUserInfo, which uses code 2. The write actions, logout and profile update, report fixed
 * success text with code 1 and only toast errors.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application

import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.MineRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

import unnamed.toast

class MineViewModel(application: Application) : BaseNewViewModel<MineRepository>(application) {

    fun checkUpdate(isShowProgress: Boolean=false) {

        // isShowProgress defaults to false, and a successful result is posted raw like the other
        // fetches.
        getMRepository().checkUpdate(isShowProgress,object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
            }
        })
    }


    fun getAddressMessage(){
        getMRepository().getAddressMessage()
    }

    fun getMineMessage(isShowProgress: Boolean){
        // This repository call has the same name as in LoginAboutViewModel, but failures here use
        // code 1 instead of 7.
        getMRepository().getMineMessage(isShowProgress,object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }

    fun getMyTeamData(
        date: String,
        pageIndex: Int
    ) {

        // The argument order differs from inviteUser in InvitationFriendsViewModel: date comes
        // before pageIndex here.
        getMRepository().getMyTeamData(date,pageIndex,object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)

            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }


    /**
     * 退出
     */
    fun logOut() {
        getMRepository().logOut(object : CallBack {
            override fun onNext(result: BaseResult) {
                // A successful logout ignores the payload and reports fixed text with code 1.
                successed(1, "退出成功")

            }

            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }
        })
    }

    //勋章信息展示

    fun medalCenterData() {
        getMRepository().medalCenterData(object : CallBack {
            override fun onNext(result: BaseResult) {

                postData(result)

            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }

    fun otherUserInfo(user_id: String) {
        getMRepository().otherUserInfo(user_id,object : CallBack {
            override fun onNext(result: BaseResult) {

                postData(result)

            }

            override fun onError(errorCode: Int, error: String) {
                // Code 2 separates failures of another user's profile from the code 1 failures of
                // the other fetches in this class.
                failed(2, error)
            }
        })
    }

    fun updatePersonalMessage(nickname: String,
                              intro:String,
                              sex:String,
                              birthday:String,
                              marry_status:String,
                              avatar:String,
                              bg_pic:String,
                              residence_province:String,
                              residence_city:String,
                              residence_district:String,
                              sex_secret:Int,
                              birthday_secret:Int,
                              marry_secret:Int,
                              address_secret:Int) {
        // All fourteen fields go to the repository in declaration order, so a partial edit must
        // still pass every current value. The four secret flags are forwarded unchanged as ints.
        getMRepository().updatePersonalMessage(nickname,intro,sex,birthday,marry_status,avatar,bg_pic,residence_province,residence_city,residence_district,sex_secret,birthday_secret,marry_secret,address_secret,object : CallBack {
            override fun onNext(result: BaseResult) {

                successed(1, "保存成功")

            }

            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }
        })


    }

}
