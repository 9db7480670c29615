/*
 * Forwards supply-and-demand requests to the repository and turns each CallBack into view-model
 * output. Successful responses go to postData as they are, except in clearSupply, which drops the
 * result and calls successed(1, ...). Failures go to failed with a code per request group: 1 for
 * the home data, 2 for both list loads and 3 for the detail and its comments. seeSupp, addComment
 * and clearSupply only pass the error to the toast extension. Because requests share codes, the
 * code alone cannot tell fetchListData from mySupplyList, or fetchDetail from
 * fetchDiscussListData.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application

import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.SupplyAndDemandRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

import unnamed.toast

class SupplyAndDemandViewModel(application: Application) :
    BaseNewViewModel<SupplyAndDemandRepository>(application) {

    /**
     * Unlike the list and detail loads, a failure here is not reported through failed.
     */
    fun seeSupp(id: String) {
        mRepository.seeSupp(id, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                error.toast()
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }

        })
    }


    fun fetchHomeData() {
        mRepository.fetchHomeData(object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }

        })
    }


    /**
     * 我的供需
     * */
    fun mySupplyList(pageIndex: Int, types: Int) {
        mRepository.mySupplyList(pageIndex, types, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(2, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }

        })
    }

    /**
     * 信息列表
     * type 1 供需2我的 3我的收藏
     * */
    fun fetchListData(type: Int, label_type: String, key_word: String, pageIndex: Int,isAll:Boolean=false,isHome:Boolean=false) {
        // The repository takes isHome before pageIndex and isAll after the CallBack, in a
        // different order from this method's parameters. Keep that mapping when changing either
        // signature. Both flags default to false.
        mRepository.fetchListData(type, label_type, key_word,isHome, pageIndex, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(2, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }

        },isAll)
    }


    /**
     * 信息详情
     * */
    fun fetchDetail(supply_id: Int,isShowProgress:Boolean=false) {
        // isShowProgress is forwarded unchanged and is false unless the caller asks for it.
        mRepository.fetchDetail(supply_id,isShowProgress, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(3, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * 信息详情留言
     * */
    fun fetchDiscussListData(pageIndex: Int, sup_id: Int) {
        mRepository.fetchDiscussListData(pageIndex, sup_id, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(3, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * 新增评论
     * */
    fun addComment(memo:String,supply_id:Int,from_id:String){
        mRepository.addComment(memo,supply_id,from_id,object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                error.toast()
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }


    /**
     * 清理详情
     * */
    fun clearSupply(supply_id: Int,type:Int){
        mRepository.clearSupply(supply_id,type,object :CallBack{
            override fun onError(errorCode: Int, error: String) {
                error.toast()
            }

            override fun onNext(result: BaseResult) {
                // The response body is ignored here. Observers receive only code 1 and the fixed
                // message.
                successed(1,"操作成功")
            }

        })
    }

}
