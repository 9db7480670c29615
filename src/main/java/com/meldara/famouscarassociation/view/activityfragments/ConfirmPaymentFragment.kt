/*
 * Shows an order's payment screen: it loads the order's pay info, lets the user pick WeChat or
 * Alipay and optionally apply account balance, then asks for payment parameters and launches the
 * chosen payment app. initData reads the order from the intent and requests pay info; the
 * PayInfoBean observer fills order number, amount, balance and available channels into fields that
 * the confirm click later reads. The confirm click calls getToPay, and the PayBean observer either
 * starts a payment app or checks the order status directly. A CommonOrderBean result opens
 * PayStateFragment, and onResume reloads pay info after returning from a payment app.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.app.library.dr.wxshare.WxPayBean
import com.app.library.dr.wxshare.WxShareManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.PayBean
import com.meldara.famouscarassociation.mvvm.bean.PayInfoBean
import com.meldara.famouscarassociation.mvvm.viewmodel.ConfirmPaymentViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.util.alipayutils.AliPayUtils
import com.meldara.famouscarassociation.util.isNullString
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_common.util.visible
import java.math.BigDecimal
import unnamed.toast

class ConfirmPaymentFragment : BaseNewFragment<ConfirmPaymentViewModel>() {

    override fun dataObserver() {

        // Setting isInit here is what lets onResume reload later; before the first pay info
        // arrives, resuming does nothing.
        registerObserver(PayInfoBean::class.java).observe(this, {
            isInit = true
            loadViewHelper?.showContent()
            // Only channels named in available_pay_type are made visible, so ["alipay_app"] shows
            // the Alipay row alone.
            it?.available_pay_type?.forEach{ data ->
                if (data == "weixin_app"){
                    visible(requireView().findViewById<LinearLayout>(R.id.ll_wxpay), true)
                }
                if (data == "alipay_app"){
                    visible(requireView().findViewById<LinearLayout>(R.id.ll_alipay), true)
                }
            }
            trade_type = it.trade_type

            it?.order_info?.run {
                requireView().findViewById<TextView>(R.id.tv_order_sn).text = this.order_sn
                requireView().findViewById<TextView>(R.id.tv_order_amount).text = "¥${this.order_amount}"
                // After a reload, the amount captured at confirm time (which may already include
                // the balance deduction) is shown once instead of the full order amount, and the
                // flag is cleared so later loads show the full amount again.
                if (isRefresh){
                    requireView().findViewById<TextView>(R.id.tv_amount).text = realAmount
                    isRefresh = false
                }else {
                    requireView().findViewById<TextView>(R.id.tv_amount).text = "¥${this.order_amount}"
                }

                // Kept as a BigDecimal so the balance checkbox can subtract the user's balance
                // without floating-point rounding.
                orderAmount = BigDecimal(this.order_amount)
                this@ConfirmPaymentFragment.order_sn = this.order_sn
            }

            it?.virtual_money?.run {
                // When is_balance is 0, both the balance row and the password row are hidden, so
                // onClick never asks for a password.
                if ( this.is_balance == 0){
                    requireView().findViewById<RelativeLayout>(R.id.ll_discount).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rr_paw).visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.tv_balance).text = "（可用${this.user_money}元）"
                userMoney = BigDecimal(this.user_money)

            }

        })

        // need_pay 0 means nothing is left to pay, so the status is checked directly; otherwise
        // payTypes picks the app, 1 for WeChat and 2 for Alipay.
        registerObserver(PayBean::class.java).observe(this, {
            //判断是否要支付
            if (it.need_pay == 0){
                // 不用支付  查看结果
                commonOrderBean?.let { order -> mViewModel?.checkIsPay(order) }
            }else{
                if (payTypes == 1) {
                    val wxPayBean = WxPayBean()
                    wxPayBean.setTimestamp(it.response.timestamp)
                    wxPayBean.setNoncestr(it.response.noncestr)
                    wxPayBean.setPrepayid(it.response.prepayid)
                    wxPayBean.setPartnerid(it.response.partnerid)
                    wxPayBean.setSign(it.response.sign)
                    WxShareManager.instance.sendWxPay(wxPayBean)
                } else if (payTypes == 2) {
                    // Alipay is launched only when the response carries a non-empty order string.
                    if (!isNullString(it.response.ali_response)) {
                        AliPayUtils.alipay(it.response.ali_response)
                    }
                }
            }

            // This result observer is registered inside the PayBean callback, so results are
            // handled only after a PayBean has arrived.
            registerObserver(CommonOrderBean::class.java).observe(this, {
                commonOrderBean?.let { passedOrder ->
                    val bundle = Bundle()
                    // The result carries over inType from the order passed in before it is handed
                    // to PayStateFragment as "commonOrder".
                    it.inType = passedOrder.inType
                    bundle.putSerializable("commonOrder", it)
                    startToFragmentActivity(PayStateFragment::class.java, bundle)
                    // Only a paid order closes this screen; otherwise the user comes back here to
                    // try again.
                    if (it.is_pay == 1) {
                        finish()
                    }
                }
            })
        })
    }

    /**
     * Set by the AppUtils callback in initData, or forced to 1 in onClick when the balance covers
     * the whole amount.
     */
    private var payTypes = 0//0其他  1微信  2 支付宝
    private var balance_flag = 0//是否使用余额
    /**
     * orderAmount minus userMoney, or null while the balance box is unchecked; for example, order
     * 100 and balance 30 give 70, and balance 120 gives -20.
     */
    private var money: BigDecimal? = null//使用余额后的钱数
    private var trade_type: String? = null
    private var commonOrderBean: CommonOrderBean?  = null
    private var orderAmount:BigDecimal? = null
    private var userMoney: BigDecimal? = null
    private var order_sn: String? = null
    /**
     * Text of tv_amount at confirm time, including the ¥ sign.
     */
    private var realAmount:String = ""
    private var isRefresh = false   // 是否重新加载


    override fun initView() {
        setTitle("确认支付")
        addView(R.layout.fragment_confirm_payment)
    }

    override fun initData() {
        commonOrderBean = intents?.getSerializableExtra("orderBean") as? CommonOrderBean
        // The callback reports the selected pay type into payTypes, which the PayBean observer
        // uses to choose the payment app.
        AppUtils.getPayType(requireView().findViewById(R.id.cb_wxpay), requireView().findViewById(R.id.cb_alipay), requireView().findViewById(R.id.ll_wxpay), requireView().findViewById(R.id.ll_alipay)){
            payTypes = it
        }
        requestData()
        requireView().findViewById<CheckBox>(R.id.cb_balance).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                balance_flag = 1
                orderAmount?.run {
                    // If either amount has not loaded yet, the shown amount stays unchanged, but
                    // balance_flag is still 1 and the password row still appears.
                    if (userMoney != null) {
                        money = this.subtract(userMoney)
                        money?.run {
                            // A zero or negative remainder shows ¥0, so order 100 with balance 120
                            // displays ¥0 rather than ¥-20.
                            if (this.compareTo(BigDecimal.ZERO) <= 0){
                                requireView().findViewById<TextView>(R.id.tv_amount).text = "¥0"
                            }else{
                                requireView().findViewById<TextView>(R.id.tv_amount).text = "¥" + this
                            }
                        }
                    }
                }
                visible(requireView().findViewById<RelativeLayout>(R.id.rr_paw), true)
            }else{
                visible(requireView().findViewById<RelativeLayout>(R.id.rr_paw), false)
                balance_flag = 0
                money = null
                requireView().findViewById<TextView>(R.id.tv_amount).text =  "¥" +orderAmount
            }
        }

        setOnClickListener(R.id.tv_confirm_payment)


        // A "PAYSUCCESS" event triggers a fresh status check for the order, which leads to the
        // CommonOrderBean result.
        LiveEventBus.get<String>("PAYSUCCESS").observe(this, Observer {
            commonOrderBean?.let { order ->
                mViewModel?.checkIsPay(order)
            }
        })

    }

    private fun requestData(){
        loadViewHelper?.showLoading(requireView().findViewById<LinearLayout>(R.id.ll_payment))
        commonOrderBean?.let { mViewModel?.getPayBean(it) }
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm_payment -> {
                var pwd = requireView().findViewById<EditText>(R.id.edit_pay_pwd).text.toString()
                pwd = pwd.trim()
                // A password is demanded only while the password row is visible, which is when the
                // balance box is checked.
                if (requireView().findViewById<RelativeLayout>(R.id.rr_paw).visibility == View.VISIBLE && isNullString(pwd)) {
                    toast("请输入支付密码")
                } else {
                    // When the balance covers everything, no channel choice is needed and payTypes
                    // is forced to 1.
                    if (money !=null && money?.compareTo(BigDecimal.ZERO)!! <= 0 ) {
                        payTypes = 1
                    } else {
                        val wxPayFail = requireView().findViewById<LinearLayout>(R.id.ll_wxpay).visibility !== View.VISIBLE
                        val alipayFail = requireView().findViewById<LinearLayout>(R.id.ll_alipay).visibility !== View.VISIBLE
                        // A channel must be chosen only if at least one channel row is shown; with
                        // neither shown, the request goes ahead with payTypes 0.
                        if (!(wxPayFail && alipayFail) && payTypes == 0) {
                            toast("请选择支付方式")
                            return
                        }
                    }
                    // Both values come from the pay info, so until it has loaded the click sends
                    // nothing.
                    if (order_sn != null && trade_type != null){
                        // Captured so the reload in onResume can keep showing the amount the user
                        // confirmed.
                        realAmount = requireView().findViewById<TextView>(R.id.tv_amount).text.toString().trim()
                        mViewModel?.getToPay(order_sn!!,payTypes, trade_type!!,balance_flag,pwd)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // isInit is set only after the first pay info arrives, so the first resume does not load
        // twice. The confirmed amount is shown again only once the user has confirmed one.
        if (isInit) {
            requestData()
            isRefresh = realAmount.isNotEmpty()
        }
    }

    override fun requestError() {
        requestData()
    }

    override fun showError(state: Int, errorMsg: String) {
        // State 1 replaces the payment layout with an error page, from which requestError reloads;
        // any other state only shows a toast.
        if (state == 1) {
            loadViewHelper?.showError(errorMsg, requireView().findViewById<LinearLayout>(R.id.ll_payment))
        } else {
            toast(errorMsg)
        }
    }

}
