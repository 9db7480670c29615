/*
 * An open generic base that lets any view model built on a ShareRepository subtype fetch share
 * content. Results go to postData, and errors go to failed with code 10, apart from the codes 1
 * and 2 used by the other view models.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.ShareRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

open class ShareViewModel<T : ShareRepository>(application: Application) :
    BaseNewViewModel<T>(application) {

    /**
     * act_id may be null and is passed through unchanged.
     */
    fun getShareOther(type:Int,act_id:Int?){
        getMRepository().getShareOther(type,act_id,object: CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(10,error)
            }

        })
    }
}
