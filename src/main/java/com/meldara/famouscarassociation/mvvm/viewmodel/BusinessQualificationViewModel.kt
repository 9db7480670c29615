/*
 * Loads business qualification data through BusinessQualificationRepository. A successful result
 * goes to postData, and any error goes to failed with tag 1. fetchData takes no parameters, and
 * each call makes one repository call.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application

import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.BusinessQualificationRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

class BusinessQualificationViewModel(application: Application) :
    BaseNewViewModel<BusinessQualificationRepository>(application) {

    fun fetchData() {
        mRepository.fetchData(object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }
}
