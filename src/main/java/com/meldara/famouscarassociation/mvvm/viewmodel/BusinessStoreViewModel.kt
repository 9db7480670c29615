/*
 * Sends store, goods and order requests from the shop screens to the repository, each with an
 * anonymous CallBack for the reply. Every success goes to postData unchanged as a raw BaseResult,
 * so observers must tell the replies apart themselves. The first four requests report failures
 * through failed with a numeric tag. The shipping and both order-creation requests only show the
 * error text through toast. The view model keeps no state of its own and uses the mRepository
 * supplied by ShareViewModel.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.meldara.famouscarassociation.mvvm.repository.BusinessStoreRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack
import unnamed.toast

class BusinessStoreViewModel(application: Application) :
    ShareViewModel<BusinessStoreRepository>(application) {
    /**
     * The store's details depend on the given position, and a failure is reported with tag 1.
     */
    fun getStoreInfo(storeId: Int, longitude: Double, latitude: Double) {
        mRepository.getStoreInfo(storeId, longitude, latitude, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * search may be null, and sort and pageIndex pass through unchanged, so the caller is
     * responsible for paging.
     */
    fun getGoodsList(storeId: Int, sort: String, search: String?, pageIndex: Int) {
        mRepository.getGoodsList(storeId, sort, search, pageIndex, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(2, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * A failure is reported with tag 3.
     */
    fun getGoodsDetail(storeId: Int, goodsId: Int) {
        mRepository.getGoodsDetail(storeId, goodsId, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(3, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * 获取商品确认订单信息
     */
    fun getConfirmOrderData(goods_id: String, spec_id: String, qty: String) {
        // A failure uses tag 1, the same tag as getStoreInfo, so an observer that keys only on the
        // tag gets both.
        mRepository.getConfirmOrderData(goods_id, spec_id, qty, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     *  商品配送费计算
     */
    fun getShippingMoney(address_id: String, goods_arr: String) {
        mRepository.getShippingMoney(address_id, goods_arr, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                // The error is only toasted, so observers of failed never see a failed shipping
                // calculation.
                toast(error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     *  提交商品订单
     */
    fun createGoodsOrder(
        goods_id: String,
        goods_num: String,
        spec_id: String,
        address_id: String,
        note: String
    ) {
        // The arguments keep their order. On failure the error is toasted and nothing reaches
        // failed.
        mRepository.createGoodsOrder(
            goods_id,
            goods_num,
            spec_id,
            address_id,
            note,
            object : CallBack {
                override fun onError(errorCode: Int, error: String) {
                    toast(error)
                }

                override fun onNext(result: BaseResult) {
                    postData(result)
                }
            })
    }

    /**
     *  门店买单
     */
    fun createStoreOrder(money: String, store_id: String) {
        mRepository.createStoreOrder(money, store_id, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                // As with the other order call, the error is shown directly and nothing is posted.
                toast(error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }
}
