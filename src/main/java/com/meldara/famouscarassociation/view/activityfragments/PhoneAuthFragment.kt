/*
 * Confirms the signed-in user's phone number with an SMS code before opening the next screen. The
 * number comes from UserManager, and the field is locked so it cannot be edited. Tapping get-code
 * asks the view model to send a code unless a countdown is running. Every showSuccess call starts
 * the 60-second countdown, whatever its state value. Submit sends the trimmed code to
 * messageValidate. When a MessageValidateBean arrives, this screen finishes and opens
 * PhoneChangeFragment or ResetPayPwdFragment, depending on type. The countdown's Disposable is
 * kept in dispose, so a restart or onDestroy can cancel it.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.MessageValidateBean
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.LoginAboutViewModel
import com.meldara.lib_common.util.fastclick.SingleClick
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_phoneauth.*
import unnamed.toast

/**
 * 手机号验证
 */
class PhoneAuthFragment : BaseNewFragment<LoginAboutViewModel>() {

    private var type = 0//0表示修改手机号，1表示修改交易密码

    private var dispose: Disposable? = null
    /**
     * True from the first countdown tick until completion. While it is set, tapping get-code sends
     * nothing.
     */
    var isTimerClick = false

    override fun dataObserver() {
        registerObserver(MessageValidateBean::class.java).observe(this, Observer {
            finish()
            startToFragmentActivity(if (type == 0) PhoneChangeFragment::class.java else ResetPayPwdFragment::class.java)
        })
    }

    override fun initData() {
        // If the "type" extra or the intent is missing, type falls back to 0, which leads to
        // PhoneChangeFragment. Any value other than 0 leads to ResetPayPwdFragment.
        type = intents?.extras?.getInt("type") ?: 0
        et_mobile.isEnabled = false
        et_mobile.setText(UserManager.getInstance().userInfo.userMessageBean.user_info.mobile)
        setOnClickListener(R.id.tv_getcode, R.id.submit)
    }

    override fun initView() {
        setTitle("手机验证")
        addView(R.layout.fragment_phoneauth)

    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_getcode -> {
                if (!isTimerClick) {
                    mViewModel?.sendCode(UserManager.getInstance().userInfo.userMessageBean.user_info.mobile, 1)
                }
            }
            R.id.submit -> {
                val code = et_code.text.toString().trim()
                when {
                    // The check runs after trim, so input made only of spaces counts as empty and
                    // is never sent.
                    code.isEmpty() -> "请输入验证码".toast()
                    else -> mViewModel?.messageValidate(
                        UserManager.getInstance().userInfo.userMessageBean.user_info.mobile,
                        et_code.text.toString().trim()
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        // Disposing here stops pending ticks from writing into the text view after the fragment is
        // destroyed.
        dispose?.dispose()
        super.onDestroy()
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        // The state argument is ignored, so any success reported by the view model restarts the
        // countdown.
        startTimeClick(tv_getcode)
    }

    fun startTimeClick(textview: TextView) {
        // Emits 0 to 60, the first at once and then one per second. The label runs from "60s"
        // (it=0) to "0s" (it=60), and then completion re-enables resend. A countdown already
        // running is stopped first.
        dispose?.dispose()
        dispose = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // This is set on every tick, not just the first. Any emission keeps resend blocked
                // until doOnComplete clears the flag.
                isTimerClick = true
                textview.text = "重新发送(${60 - it}s)"
            }
            .doOnComplete {
                isTimerClick = false
                textview.text = "重新发送"
            }.subscribe()
    }
}
