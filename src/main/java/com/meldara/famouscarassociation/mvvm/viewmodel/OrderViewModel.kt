/*
 * Drives order screens by forwarding list, detail, logistics and order-action requests to
 * OrderRepository. Query methods pass each BaseResult to postData and report errors through failed
 * with code 1, so observers infer the payload type from the request they issued. Action methods
 * toast both outcomes. Confirming, cancelling and deleting also post "orderAbout" on LiveEventBus
 * and then call successed: code 1 for confirm and cancel, code 2 for delete.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.OrderRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack
import unnamed.toast

class OrderViewModel(application: Application) : BaseNewViewModel<OrderRepository>(application) {

    /**
     * isShowProgress defaults to false and is passed through to the repository unchanged.
     */
    fun getBuyOrderList(status: Int, pageIndex: Int, isShowProgress: Boolean = false) {
        getMRepository().getBuyOrderList(status, pageIndex, isShowProgress, object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }

    fun getOtherOrderList(type: Int, pageIndex: Int) {
        getMRepository().getOtherOrderList(type, pageIndex, object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }

    fun getOrderDetailData(order_id: String, type: Int, isShowProgress: Boolean = false) {
        getMRepository().getOrderDetailData(
            order_id, type, isShowProgress, object : CallBack {
                override fun onNext(result: BaseResult) {
                    postData(result)
                }

                override fun onError(errorCode: Int, error: String) {
                    failed(1, error)
                }
            })
    }

    /**
     * The reminder only toasts and never calls successed or failed, so this view model's observers
     * receive no event for it.
     */
    fun warnShip(order_id: String) {
        getMRepository().warnShip(order_id, object : CallBack {
            override fun onNext(result: BaseResult) {
                toast("提醒成功")
            }

            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }
        })
    }

    fun sureOrder(order_id: String) {
        getMRepository().sureOrder(order_id, object : CallBack {
            override fun onNext(result: BaseResult) {
                toast("确认收货成功")
                // Posted before successed. Both the key and the payload are the literal
                // "orderAbout", and subscribers elsewhere must listen on that same key.
                LiveEventBus.get<Any>("orderAbout").post("orderAbout")
                successed(1, "确认收货成功")
            }

            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }
        })

    }

    /**
     * Sends order_id with cancel_reason. On success it runs the same toast, bus post and
     * successed(1) sequence as sureOrder, so code 1 alone cannot tell a cancel from a confirm.
     */
    fun deleteOrder(order_id: String, cancel_reason: String) {
        getMRepository().deleteOrder(order_id, cancel_reason, object : CallBack {
            override fun onNext(result: BaseResult) {
                toast("取消成功")
                LiveEventBus.get<Any>("orderAbout").post("orderAbout")
                successed(1, "取消成功")

            }

            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }
        })
    }

    fun trueDeleteOrder(order_id: String) {
        getMRepository().trueDeleteOrder(order_id, object : CallBack {
            override fun onNext(result: BaseResult) {
                toast("删除成功")
                LiveEventBus.get<Any>("orderAbout").post("orderAbout")
                successed(2, "删除成功")
            }

            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }
        })

    }

    /**
     * Logistics data goes through the same postData channel as the order lists and details.
     */
    fun checkLogisticsData(order_id: String) {
        getMRepository().checkLogisticsData(order_id, object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }
        })
    }
}
