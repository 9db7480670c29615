/*
 * Sends the payment requests for an order: starting a payment, fetching payment details, and
 * checking whether payment has completed. getPayBean and checkIsPay read the order number and
 * trade type from a CommonOrderBean, the same type the order-creating calls parse into. getToPay
 * takes those values as separate arguments. Each method clears the inherited maps, fills it, and
 * passes it to fetchData.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.PayBean
import com.meldara.famouscarassociation.mvvm.bean.PayInfoBean
import com.meldara.famouscarassociation.util.isNullString
import com.meldara.lib_net.interface_.CallBack

class ConfirmPaymentRepository : BaseNewRepository() {
    /**
     *    支付接口
    @interface("name","支付接口")
    @interface("url","trade/to_pay")
    @interface("method","POST")
    @interface("param","order_sn","订单号")
    @interface("param","pay_type","支付类型：1为【weixin_app微信app】，否则为【alipay_app支付宝app】")
    @interface("param","trade_type","支付类型【order普通订单】【user_order用户订单】")
    @interface("param","pay_password","支付密码")
    @interface("param","balance_flag","是否使用余额")
     */
    fun getToPay(
        order_sn: String,
        pay_type: Int,
        trade_type: String,
        balance_flag: Int,
        pay_password: String,
        callBack: CallBack,
    ) {
        maps.clear()
        maps["order_sn"] = order_sn
        // Only 1 maps to weixin_app; every other value, including 0 or 2, becomes alipay_app.
        maps["pay_type"] = if (pay_type == 1) "weixin_app" else "alipay_app"
        maps["trade_type"] = trade_type
        maps["balance_flag"] = balance_flag
        // The password key is added only when isNullString does not flag the value. A payment made
        // without a password therefore sends no pay_password field at all.
        if (!isNullString(pay_password)) {
            maps["pay_password"] = pay_password
        }
        fetchData("trade/to_pay", PayBean::class.java, callBack, RequestType.POST, true)
    }

    /**
     *   支付信息
    @interface("name","支付信息")
    @interface("url","trade/show_pay")
    @interface("method","GET")
    @interface("param","order_sn","订单号")
    @interface("param","trade_type","支付类型【order普通订单】【user_order用户订单】")
     */
    fun getPayBean(
        commonOrderBean: CommonOrderBean,
        callBack: CallBack,
    ) {
        maps.clear()
        // Both values are copied straight from the bean, so the caller must have them set before
        // this call.
        maps["order_sn"] = commonOrderBean.order_sn
        maps["trade_type"] = commonOrderBean.trade_type
        fetchData("trade/show_pay", PayInfoBean::class.java, callBack, RequestType.GET)
    }

    /**
     *   校验支付是否完成
     */
    fun checkIsPay(
        commonOrderBean: CommonOrderBean,
        callBack: CallBack,
    ) {
        maps.clear()
        maps["order_sn"] = commonOrderBean.order_sn
        maps["trade_type"] = commonOrderBean.trade_type
        // Sends the same two keys as getPayBean, but as a POST to the check endpoint, with the
        // reply parsed back into a CommonOrderBean.
        fetchData("trade/check_is_pay", CommonOrderBean::class.java, callBack, RequestType.POST, true)
    }
}
