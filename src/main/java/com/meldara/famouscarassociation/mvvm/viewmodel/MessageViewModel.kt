/*
 * Backs message screens with three repository calls. The list and detail fetches hand raw results
 * to postData and report errors as failed code 1. messageHandle reports fixed text through
 * successed with code 1 and only toasts errors. The class holds no state of its own.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application

import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.MessageRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

import unnamed.toast

class MessageViewModel(application: Application) : BaseNewViewModel<MessageRepository>(application) {


    fun getMessageDetailData(information_id: String) {
        getMRepository().getMessageDetailData(information_id,object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }

    /**
     * isShowProgress defaults to false when omitted, and it is passed through together with
     * pageIndex.
     */
    fun getMessageListData(pageIndex:Int,isShowProgress:Boolean=false){
        getMRepository().getMessageListData(pageIndex,isShowProgress,object : CallBack{
            override fun onNext(result: BaseResult) {
              postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
              failed(1, error)
            }
        })
    }

    fun messageHandle(handle:Int,information_id: String){
        getMRepository().messageHandle(handle,information_id,object : CallBack{
            override fun onNext(result: BaseResult) {
              // The handle value is forwarded unchanged, and the success path ignores the payload,
              // reporting only fixed text.
              successed(1,"操作成功")
            }

            override fun onError(errorCode: Int, error: String) {
               toast(error)
            }
        })
    }
}
