/*
 * Sends a new car-club application and reports the outcome as a message rather than as posted
 * data.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.bean.AddCarClubReBean
import com.meldara.famouscarassociation.mvvm.repository.CreateCheYouHuiRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.ReturnModel
import com.meldara.lib_net.interface_.CallBack

class CreateCheYouHuiViewMode(application: Application) :
    BaseNewViewModel<CreateCheYouHuiRepository>(application) {
    fun add_car_club(addCarClubReBean: AddCarClubReBean) {
        mRepository.add_car_club(addCarClubReBean, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                // The cast requires result.result to be a ReturnModel, and it throws otherwise. A
                // null message falls back to a fixed default text, which goes to successed with
                // tag 1.
                successed(
                    1,
                    (result.result as ReturnModel).message ?: "创建成功"
                )
            }
        })
    }
}
