/*
 * Wraps SigInRepository's two calls. getReception relays its BaseResult to postData and reports
 * failures as code 1. doReception reports success through successed with code 1 and failures with
 * code 2, so one observer can tell a load failure from a submit failure.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.SigInRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.ReturnModel
import com.meldara.lib_net.interface_.CallBack

class SigInViewModel(application: Application):BaseNewViewModel<SigInRepository>(application) {

    fun getReception(){
        getMRepository().getReception(object : CallBack{
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(1,error)
            }
        })
    }

    fun doReception(){
        getMRepository().doReception(object : CallBack{
            override fun onNext(result: BaseResult) {
                // Uses the ReturnModel message when it is non-null, otherwise a fixed fallback
                // text.
                successed(1,(result.result as ReturnModel).message?:"签到成功")
            }
            override fun onError(errorCode: Int, error: String) {
                failed(2,error)
            }
        })
    }
}
