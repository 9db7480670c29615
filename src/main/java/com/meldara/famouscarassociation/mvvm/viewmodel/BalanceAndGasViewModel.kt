/*
 * Fetches balance transactions, gas products and gas records from BalanceAndGasRepository and
 * creates gas orders. Each loader hands its result to postData and reports errors through failed
 * with the same tag 1, so the tag cannot tell the three loaders apart. Order creation also posts
 * its result through postData, but its errors appear only as a toast.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application

import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.BalanceAndGasRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

import unnamed.toast

class BalanceAndGasViewModel(application: Application) :
    BaseNewViewModel<BalanceAndGasRepository>(application) {

    /**
     * nav and pageIndex are forwarded unchanged as ints.
     */
    fun getUserMoneyListData(nav: Int, pageIndex: Int) {
        mRepository.getUserMoneyListData(nav, pageIndex, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    fun getGasGoods() {
        mRepository.getGasGoods(object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * act_type and pageIndex are forwarded unchanged; paging is not tracked here.
     */
    fun getGasListData(act_type: Int, pageIndex: Int) {
        mRepository.getGasListData(act_type, pageIndex, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    fun createGasOrder(goods_id: String) {
        mRepository.createGasOrder(goods_id, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                // A failed order never reaches failed, so the toast is the only report of it.
                toast(error)
            }

            override fun onNext(result: BaseResult) {
                // The order result goes through the same postData call as the loaders, so an
                // observer must tell it apart from list data by its content.
                postData(result)
            }
        })
    }
}
