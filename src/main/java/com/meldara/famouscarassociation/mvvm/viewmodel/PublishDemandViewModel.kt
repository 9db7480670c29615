/*
 * Forwards demand publishing and supply-payment lookups to PublishDemandRepository and relays each
 * BaseResult to postData. Errors go to failed with code 1 for publishing and code 2 for the
 * payment lookup. Since successes share one channel, this code is how an observer tells which
 * request failed.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.PublishDemandRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

class PublishDemandViewModel(application: Application) :
    BaseNewViewModel<PublishDemandRepository>(application) {

    fun publishDemand(
        title: String,
        img_str: String,
        memo: String,
        type: Int,
        video: String,
        supp_id: Int
    ) {
        // Arguments are passed in declaration order. Title, img_str, memo and video are sent as
        // given, with no empty-string checks here.
        getMRepository().publishDemand(
            title,
            img_str,
            memo,
            type,
            video,
            supp_id,
            object : CallBack {

                override fun onError(errorCode: Int, error: String) {
                    failed(1, error)
                }

                override fun onNext(result: BaseResult) {
                    postData(result)
                }
            })
    }

    fun supplyPayDetail(isShowProgress: Boolean = false) {
        getMRepository().supplyPayDetail(isShowProgress, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(2, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }
}
