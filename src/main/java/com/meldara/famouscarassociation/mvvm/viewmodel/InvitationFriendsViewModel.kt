/*
 * Wraps three referral calls on the repository, and all of them follow the same callback pattern.
 * The statistics and invited-user fetches hand raw results to postData and report errors through
 * failed with code 1. Binding a referrer instead reports fixed text through successed with code 1
 * and only toasts errors. The class extends ShareViewModel rather than BaseNewViewModel.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application

import com.meldara.famouscarassociation.mvvm.repository.InvitationFriendsRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

import unnamed.toast

class InvitationFriendsViewModel(application: Application) :
    ShareViewModel<InvitationFriendsRepository>(application) {

    fun bindReferrer(
        mobile:String
    ){
        getMRepository().bindReferrer(mobile,object : CallBack{
            override fun onNext(result: BaseResult) {
            successed(1,"绑定成功")
            }

            override fun onError(errorCode: Int, error: String) {
               toast(error)
            }
        })
    }

    fun inviteStatics(){
        getMRepository().inviteStatics(object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }

    fun inviteUser(
        pageIndex:Int,
        date:String
    ){
        // pageIndex and date go to the repository unchanged, so the caller keeps track of which
        // page to ask for next.
        getMRepository().inviteUser(pageIndex,date,object : CallBack{
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }

}
