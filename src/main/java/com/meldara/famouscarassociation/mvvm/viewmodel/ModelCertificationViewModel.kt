/*
 * Forwards three car-certification requests to ModelCertificationRepository and turns each
 * callback into view-model events. The two lookups pass the raw BaseResult to postData and report
 * failures through failed with code 1. Because both lookups share the postData channel, observers
 * tell the two payloads apart only by which method they called.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.ModelCertificationRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack
import unnamed.toast

class ModelCertificationViewModel(
    application: Application
) : BaseNewViewModel<ModelCertificationRepository>(application) {

    fun carTypeList() {
        getMRepository().carTypeList(object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }

    fun carDetailInfo() {
        getMRepository().carDetailInfo(object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }

    fun commentCarInfo(travel_card_front: String, drive_card_front: String, car_type_id: String) {
        // Unlike the lookups, failures here skip failed and only toast the message. Success
        // ignores the response body and reports a fixed message through successed with code 1.
        getMRepository().commentCarInfo(travel_card_front, drive_card_front, car_type_id,object : CallBack{
            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }

            override fun onNext(result: BaseResult) {
                successed(1,"认证成功")
            }

        })
    }

}
