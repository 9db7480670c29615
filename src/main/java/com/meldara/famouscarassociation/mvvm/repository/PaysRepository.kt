/*
 * Starts payment for a goods order by posting the order number, a pay channel mapped from an Int,
 * and a fixed trade type to trade/to_pay, with PayBean as the reply class.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.PayBean
import com.meldara.lib_net.interface_.CallBack

open class PaysRepository : BaseNewRepository() {

    fun getToPay(order_sn: String, pay_type: Int, callBack: CallBack) {
        maps.clear()
        maps.put("order_sn", order_sn)
        // Only 1 maps to "weixin_app"; every other value, for example 0 or 2, maps to
        // "alipay_app".
        maps.put(
            "pay_type",
            if (pay_type == 1) "weixin_app" else "alipay_app"
        )// 支付方式(alipay_app：支付宝，weixin_app：微信)

        maps.put("trade_type", "goods_order")// 订单类型
        fetchData(
            url = "trade/to_pay",
            clazz = PayBean::class.java,
            callBack = callBack,
            requestType = RequestType.POST
        )
    }
}
