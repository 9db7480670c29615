/*
 * Fetches the daily task list through the repository, posting the raw result or reporting failure
 * with tag 1.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.meldara.famouscarassociation.mvvm.repository.EverDayRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

class EveryDayViewModel(application: Application) : ShareViewModel<EverDayRepository>(application) {
    /**
     * Callers that omit click send 0.
     */
    fun taskList(click: Int = 0) {
        mRepository.taskList(click, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }
}
