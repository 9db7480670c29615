/*
 * Sends identity-card requests to the repository and maps each callback to a view-model signal.
 * The fetch hands the raw result to postData and reports errors through failed with code 1. The
 * submission reports success through successed, using the server message or a fixed fallback text,
 * and only toasts errors.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application

import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.IdentityCardAuthRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.ReturnModel
import com.meldara.lib_net.interface_.CallBack

import unnamed.toast

class IdentityCardAuthViewModel(application: Application) : BaseNewViewModel<IdentityCardAuthRepository>(application) {

    fun getCardInfo(){
        getMRepository().getCardInfo(object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)

            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }

    fun identityCar(real_name: String,
                    id_card: String,
                    id_card_front: String,
                    id_card_back: String){


        getMRepository().identityCar(real_name,id_card,id_card_front,id_card_back,object : CallBack {
            override fun onNext(result: BaseResult) {
                // The payload is cast to ReturnModel, so any other result type throws here. A null
                // message falls back to the fixed text.
                successed(1,
                    (result.result as ReturnModel).message ?: "已提交认证")

            }

            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }
        })

    }

}
