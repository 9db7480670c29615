/*
 * Submits a pay-password change through ResetPayPwdRepository. Success is reported through
 * successed using the caller's type as the code, so the observer sees which flow completed.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.ResetPayPwdRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.ReturnModel
import com.meldara.lib_net.interface_.CallBack

class ResetPayPwdViewModel(application: Application) :
    BaseNewViewModel<ResetPayPwdRepository>(application) {

    fun setPayPassword(type:Int,pwdOne:String,pwdTwo:String){
        getMRepository().setPayPassword(
            type,
            pwdOne,
            pwdTwo,
            object : CallBack{
                override fun onNext(result: BaseResult) {
                    // Shows the server message from ReturnModel when it is non-null, otherwise a
                    // fixed fallback text. Errors always use code 1, whatever type was passed.
                    successed(type,(result.result as ReturnModel).message?:"成功")
                }
                override fun onError(errorCode: Int, error: String) {
                    failed(1,error)
                }
            })
    }

}
