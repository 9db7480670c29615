/*
 * Loads the home page data: banner ads, a paged store list, the newest activity and supplementary
 * home content. Each success is posted unchanged through postData. Each failure calls failed with
 * its own tag, 1 to 4 in that order, so a failure observer can tell which request failed.
 * Successes carry no tag and must be told apart by their BaseResult content.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.HomeRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

class HomeViewModel(application: Application) : BaseNewViewModel<HomeRepository>(application) {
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
     * pageIndex goes to the repository as given. Failures use tag 2.
     */
    fun getStoreList(pageIndex: Int) {
        mRepository.getStoreList(pageIndex, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(2, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    fun getNewActivity() {
        mRepository.getNewActivity(object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(3, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * Failures use tag 4, the last of the four distinct tags.
     */
    fun getHomeSupp() {
        mRepository.getHomeSupp(object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(4, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }

        })
    }
}
