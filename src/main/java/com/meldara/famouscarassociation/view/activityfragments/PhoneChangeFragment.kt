/*
 * Collects a new mobile number and a verification code, asks the view model either to send a code
 * or to apply the change, and reacts to the results reported back through showSuccess. State 4
 * means the change succeeded: the saved user gets the new number and the screen closes. Every
 * other success state starts a 60-second resend countdown on the get-code label. While the
 * countdown runs, isTimerClick stops further code requests, and onDestroy disposes the held
 * subscription.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.LoginAboutViewModel
import com.meldara.lib_common.util.fastclick.SingleClick
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import unnamed.toast
import java.util.concurrent.TimeUnit

class PhoneChangeFragment: BaseNewFragment<LoginAboutViewModel>() {

    /**
     * Countdown subscription, replaced by each startTimeClick and disposed there and in onDestroy.
     */
    private var dispose: Disposable? = null
    /**
     * Captured just before phoneChange so showSuccess stores the number that was submitted, not
     * whatever the field holds by then.
     */
    private var changedMobile = ""
    /**
     * True from the countdown's first tick until it completes; while set, get-code still validates
     * the input but sends nothing.
     */
    var isTimerClick =false
    override fun initData() {
        getView()!!.findViewById<RTextView>(R.id.tv_sure).setText("确认修改")
        setOnClickListener(*intArrayOf(R.id.tv_getcode,R.id.tv_sure))
    }

    override fun initView() {
        setTitle("修改手机号")
        addView(R.layout.fragment_phoneauth)
    }

    @SingleClick
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_getcode -> {
                if (getView()!!.findViewById<EditText>(R.id.et_mobile).text.toString().trim().isEmpty()) {
                    toast("请输入新手机号")
                    return
                }
                // A code is requested only for a number that differs, after trimming, from the
                // mobile in the stored user info.
                if (getView()!!.findViewById<EditText>(R.id.et_mobile).text.toString().trim()
                        .equals(UserManager.getInstance().userInfo.userMessageBean.user_info.mobile)
                ) {
                    toast("手机号码未改变")
                    return
                }
                if (!isTimerClick) {
                    mViewModel?.run {
                        sendCode(getView()!!.findViewById<EditText>(R.id.et_mobile).text.toString().trim(), 1)
                    }
                }
            }
            R.id.tv_sure ->{
                if (getView()!!.findViewById<EditText>(R.id.et_mobile).text.toString().trim().isEmpty()) {
                    toast("请输入新手机号")
                    return
                }
                if (getView()!!.findViewById<EditText>(R.id.et_code).text.toString().trim().isEmpty()) {
                    toast("请输入验证码")
                    return
                }
                changedMobile = getView()!!.findViewById<EditText>(R.id.et_mobile).text.toString().trim()
                mViewModel?.run {
                    phoneChange(changedMobile,
                        getView()!!.findViewById<EditText>(R.id.et_code).text.toString().trim())
                }
            }
        }
    }

    override fun onDestroy() {
        // Stops the countdown so it no longer writes to the label once the fragment is gone.
        dispose?.dispose()
        super.onDestroy()
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        if (state == 4){
            toast(susscessMsg)
            val user = UserManager.getInstance().userInfo
            // The stored mobile is the one that was sent for the change, saved before closing.
            user.userMessageBean.user_info.mobile = changedMobile
            UserManager.getInstance().saveUser(user)
            finish()
        }else {
            // Any state other than 4 restarts the countdown, even if one is already running.
            startTimeClick(getView()!!.findViewById<TextView>(R.id.tv_getcode))
        }
    }


    fun startTimeClick(textview:TextView){
        // Emits 0 to 60 at once and then one per second, so the label counts down from 60s to 0s
        // over 60 seconds before completing. A countdown already running is stopped first.
        dispose?.dispose()
        dispose = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer {
                // The observeOn above puts these ticks on the main thread, so the label can be set
                // directly.
                isTimerClick = true
                textview.text = "重新发送(${60 - it}s)"
            })
            .doOnComplete  {
                // Clearing the flag lets the next get-code tap reach sendCode again.
                isTimerClick = false
                textview.text = "重新发送"
            }.subscribe()
    }

}
