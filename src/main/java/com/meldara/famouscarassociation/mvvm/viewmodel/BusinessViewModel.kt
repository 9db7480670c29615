/*
 * Loads banner ads, a filtered store list and the store type list for the business screen. Each
 * request passes its result straight to postData. A failure calls failed with a distinct tag: 1
 * for banners, 2 for stores and 3 for types. Observers can therefore tell which request failed,
 * but successes arrive as untagged BaseResult values.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.BusinessRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

class BusinessViewModel(application: Application) : BaseNewViewModel<BusinessRepository>(application) {
    fun getBannerAd(spaceId: Int) {
        mRepository.getBannerAd(spaceId, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * is_recommend, type_id and searchStr may each be null. They go to the repository unchanged,
     * so any filtering on null is done there.
     */
    fun storeList(is_recommend: Int?, type_id: Int?, searchStr: String?, pageIndex: Int) {
        mRepository.storeList(is_recommend, type_id, searchStr, pageIndex, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(2, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    fun getTypeList() {
        mRepository.getTypeList(object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(3, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }
}
