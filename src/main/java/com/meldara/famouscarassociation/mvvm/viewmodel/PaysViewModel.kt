/*
 * An open generic base that any view model built on a PaysRepository subtype can extend to inherit
 * getToPay. getToPay forwards order_sn and pay_type, then relays the BaseResult to postData or the
 * error to failed with code 1.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.PaysRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

open class PaysViewModel<T : PaysRepository>(application: Application) :
    BaseNewViewModel<T>(application) {
    fun getToPay(order_sn: String, pay_type: Int) {
        getMRepository().getToPay(order_sn, pay_type, object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }

}
