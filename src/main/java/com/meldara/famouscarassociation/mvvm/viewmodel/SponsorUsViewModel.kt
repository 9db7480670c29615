/*
 * Sends sponsor-page requests through the repository and turns each CallBack into view-model
 * output. Every success goes to postData unchanged. Failures of the home load and the list load go
 * to failed with codes 1 and 2. The methods return nothing, so callers must watch what postData
 * and failed feed.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application

import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.SponsorUsRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

import unnamed.toast

class SponsorUsViewModel(application: Application) :
    BaseNewViewModel<SponsorUsRepository>(application) {


    /**
     *首页数据
     * */
    fun getData() {
        mRepository.getData(object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }

        })
    }


    /**
     * 赞助列表数据
     * */
    fun getUsageListData(pageIndex:Int){
        mRepository.getListData(pageIndex,object :CallBack{
            override fun onError(errorCode: Int, error: String) {
                failed(2, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }

        })
    }


    /**
     * 创建订单
     * */
    fun createSupportOrder(money:String,memo:String) {
        mRepository.createSupportOrder(money,memo,object :CallBack{
            override fun onError(errorCode: Int, error: String) {
                // Order failures only reach the toast extension, never failed, so an observer of
                // failed codes sees nothing for this request.
                error.toast()
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }

        })
    }

}
