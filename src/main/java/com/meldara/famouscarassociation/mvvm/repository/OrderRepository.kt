/*
 * Builds the order requests. Every method empties the inherited maps field, puts the keys its
 * endpoint takes, and then calls fetchData with a path under userorder/, the bean class for the
 * reply, the caller's callback and POST. The map is shared by all methods of one instance, so the
 * clear-put-fetch order matters: without the clear, keys from an earlier call would stay in it.
 * The two list calls send the caller's page with a fixed size of 20. The cancel, confirm, delete
 * and shipping-reminder calls always ask for a progress indicator, and the buy-list and detail
 * calls let the caller choose.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.BuyOrderBean
import com.meldara.famouscarassociation.mvvm.bean.CheckLogisticsBean
import com.meldara.famouscarassociation.mvvm.bean.OrderDetailBean
import com.meldara.famouscarassociation.mvvm.bean.OtherOrderBean
import com.meldara.lib_net.interface_.CallBack

class OrderRepository : BaseNewRepository() {

    fun checkLogisticsData(order_id: String, callBack: CallBack) {
        maps.clear()
        maps.put("order_id", order_id)
        fetchData(
            url = "userorder/show_express",
            clazz = CheckLogisticsBean::class.java,
            callBack = callBack,
            requestType = RequestType.POST
        )
    }

    /**
     * Sends both the order id and the cancel reason to the cancel endpoint; the reply is read as
     * Boolean.
     */
    fun deleteOrder(order_id: String, cancel_reason: String, callBack: CallBack) {
        maps.clear()
        maps.put("order_id", order_id)
        maps.put("cancel_reason", cancel_reason)
        fetchData(
            url = "userorder/cancel_order",
            clazz = Boolean::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = true
        )
    }

    fun getBuyOrderList(status: Int, pageIndex: Int, isShowProgress: Boolean, callBack: CallBack) {
        maps.clear()

        // -1 means no status filter and leaves the key out. So status -1 with page 3 sends only
        // page=3 and size=20, while status 2 also adds status=2.
        if (status != -1) {
            maps.put("status", status)
        }
        maps.put("page", pageIndex)
        maps.put("size", 20)
        fetchData(
            url = "userorder/shop_list",
            clazz = BuyOrderBean::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = isShowProgress
        )
    }

    fun getOrderDetailData(order_id: String, type: Int, isShowProgress: Boolean, callBack: CallBack) {
        maps.clear()

        maps.put("order_id", order_id)
        // type is put as a String, so 1 is sent as "1", unlike the Int values put by the list
        // calls.
        maps.put("type", type.toString())
        fetchData(
            url = "userorder/detail",
            clazz = OrderDetailBean::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = isShowProgress
        )
    }

    fun getOtherOrderList(type: Int, pageIndex: Int, callBack: CallBack) {
        maps.clear()

        maps.put("page", pageIndex)
        maps.put("size", 20)
        // type 0 picks the supply list and 1 the gas list. Any other value, such as 2 or -1, falls
        // to the activity list. All three share OtherOrderBean and the same page and size keys.
        val url = when (type) {
            0 -> "userorder/supply_list"
            1 -> "userorder/gas_list"
            else -> "userorder/activity_list"
        }

        fetchData(
            url = url,
            clazz = OtherOrderBean::class.java,
            callBack = callBack,
            requestType = RequestType.POST
        )
    }

    fun sureOrder(order_id: String, callBack: CallBack) {
        maps.clear()
        maps.put("order_id", order_id)
        fetchData(
            url = "userorder/confirm_receipt",
            clazz = Boolean::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = true
        )
    }

    /**
     * Unlike deleteOrder, which posts to the cancel endpoint with a reason, this posts only the
     * order id to the delete endpoint.
     */
    fun trueDeleteOrder(order_id: String, callBack: CallBack) {
        maps.clear()
        maps.put("order_id", order_id)
        fetchData(
            url = "userorder/delete_order",
            clazz = Boolean::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = true
        )
    }

    fun warnShip(order_id: String, callBack: CallBack) {
        maps.clear()
        maps.put("order_id", order_id)
        fetchData(
            url = "userorder/notice_delivery",
            clazz = Boolean::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = true
        )
    }
}
