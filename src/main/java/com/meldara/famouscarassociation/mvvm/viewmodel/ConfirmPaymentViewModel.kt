/*
 * Drives the payment confirmation screen through three repository requests: building pay data for
 * an order, checking whether it is paid, and submitting a payment. Replies are posted as raw
 * BaseResult values. Failures go to failed, with tag 1 for getPayBean and tag 2 shared by
 * checkIsPay and getToPay.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.repository.ConfirmPaymentRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

class ConfirmPaymentViewModel(application: Application) :
    BaseNewViewModel<ConfirmPaymentRepository>(application) {
    fun getPayBean(commonOrderBean: CommonOrderBean) {
        mRepository.getPayBean(commonOrderBean, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * Failure tag 2 is also used by getToPay, so a failure observer cannot tell these two apart by
     * tag alone.
     */
    fun checkIsPay(commonOrderBean: CommonOrderBean) {
        mRepository.checkIsPay(commonOrderBean, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(2, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * The password and balance flag pass through unchanged, and any checking is done by the
     * repository or server.
     */
    fun getToPay(order_sn: String, pay_type: Int, trade_type: String, balance_flag: Int, pay_password: String) {
        mRepository.getToPay(
            order_sn,
            pay_type,
            trade_type,
            balance_flag, pay_password,
            object : CallBack {
                override fun onError(errorCode: Int, error: String) {
                    failed(2, error)
                }

                override fun onNext(result: BaseResult) {
                    postData(result)
                }
            })
    }
}
