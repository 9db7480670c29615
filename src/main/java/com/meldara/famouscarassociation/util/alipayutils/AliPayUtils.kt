/*
 * Runs a payment through the Alipay SDK away from the main thread and reports the outcome on the
 * main thread. The order string goes to PayTask.payV2 on an RxJava io thread, its result map is
 * wrapped in a Message and emitted once, then read back on the main thread as a PayResult. Success
 * is broadcast on the "PAYSUCCESS" LiveEventBus channel, while other statuses and errors become
 * toasts.
 */
package com.meldara.famouscarassociation.util.alipayutils

import android.os.Message
import com.alipay.sdk.app.PayTask
import com.example.base.utils.ActivityCollector
import com.jeremyliao.liveeventbus.LiveEventBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.toast

class AliPayUtils {
    companion object {
        fun alipay(orderInfo: String) {
            Observable.create(ObservableOnSubscribe<Message> {
                // The PayTask is created for whatever activity ActivityCollector reports as
                // current when the io thread runs.
                val payTask = PayTask(ActivityCollector.currentActivity())
                // payV2 blocks until the payment flow ends, which is why this runs on
                // Schedulers.io(); true asks the SDK to show its loading indicator.
                val result = payTask.payV2(orderInfo, true)
                val msg = Message()
                msg.obj = result
                it.onNext(msg)
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Message> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(message: Message) {
                        // The cast relies on the emitter above putting the payV2 result map in
                        // obj.
                        val result = message.obj as Map<String, String>
                        val payResult = PayResult(result)

                        /*
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        val resultStatus = payResult.resultStatus

                        // 判断resultStatus 为9000则代表支付成功
                        if (resultStatus == "9000") {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            LiveEventBus.get<Any>("PAYSUCCESS").post("支付成功")
                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            toast("支付失败")
                        }
                    }

                    // An exception thrown in the create block, such as from payV2, lands here; a
                    // null message shows an empty toast.
                    override fun onError(e: Throwable) {
                        toast(e.message ?: "")
                    }

                    override fun onComplete() {
                    }
                })
        }
    }
}
