/*
 * Collects a six-digit verification code through six single-character boxes and submits it once
 * every box is filled. initData reads mobile, scene and openId from the launch extras and requests
 * a code. Each box's text watcher moves focus forward, splits a two-character entry across boxes
 * and calls checkAndCommit, which sends the joined code through the request chosen by scene. The
 * observers in dataObserver handle the replies: a validation result opens the next screen, and a
 * login token leads to a profile fetch, a saved user and a loginSuccess broadcast.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.REditText
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseLoginFragment
import com.meldara.famouscarassociation.mvvm.bean.MessageValidateBean
import com.meldara.famouscarassociation.mvvm.bean.UserInfo
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.bean.UserMessageBean
import com.meldara.famouscarassociation.mvvm.viewmodel.LoginAboutViewModel
import com.meldara.lib_common.util.fastclick.SingleClick

class CodeInputFragment : BaseLoginFragment<LoginAboutViewModel>() {
    private var mobile: String =""
    /**
     * scene picks both the request in operation and the next screen: 1 and 3 validate the code, 2
     * logs in, and the default 0 sends nothing.
     */
    private var scene:Int = 0

    private var openId: String? = null
    private var inputCode: String = ""
    private val inputList: ArrayList<String> = arrayListOf()
    private var referrer: String = ""
    private var isSplitting = false

    private fun backFocus() {
        // Scans from the last box back and focuses the last one holding a character, with the
        // cursor after it. With boxes 1, 2 and 3 filled and 4 to 6 empty, the scan stops at index
        // 2. If every box is empty, focus is left where it was.
        var index: Int = etList.size - 1
        while (index >= 0) {
            if (etList.get(index).text.length == 1) {
                etList.get(index).requestFocus()
                etList.get(index).setSelection(1)
                break
            }
            index--
        }
    }


    internal fun checkAndCommit() {
        val code = StringBuilder()
        var complete = true

        // Stops at the first empty box. With 123456 typed the code is sent; with only five boxes
        // filled nothing is sent and inputCode keeps its previous value.
        for (index in etList.indices) {

            val editText = etList[index]
            val input = editText.text.toString()
            if (input.isEmpty()) {
                complete = false
                break
            } else {
                code.append(input)
            }
        }

        if (complete) {
            inputCode = code.toString()
            operation()
        }

    }

    /**
     * Filled by etOperation in layout order, so position i holds the i-th digit.
     */
    private val etList: ArrayList<EditText> = ArrayList()

    private fun operation() {
        when(scene){
            1,3-> mViewModel?.messageValidate(mobile,inputCode)
            2->mViewModel?.loginByCode(mobile,inputCode)
        }

    }

    private fun etOperation() {
        // Cleared first so that a repeated call does not append a second set of boxes. The
        // fragment's view must already exist here.
        etList.clear()
        etList.add(requireView().findViewById(R.id.et_one))
        etList.add(requireView().findViewById(R.id.et_two))
        etList.add(requireView().findViewById(R.id.et_three))
        etList.add(requireView().findViewById(R.id.et_four))
        etList.add(requireView().findViewById(R.id.et_five))
        etList.add(requireView().findViewById(R.id.et_six))

        requireView().findViewById<REditText>(R.id.et_one).requestFocus()
        etList.forEachIndexed { index, _ ->
            etList[index].setOnKeyListener(onKeyListener)
            etList[index].addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // index <= 4 keeps index + 1 inside the six boxes, so the last box never moves
                    // focus or splits.
                    if (!s.isNullOrEmpty() && index <= 4) {
                        etList[index + 1].requestFocus()
                        if (s.length == 2 ){
                            // The two writes below run this watcher again; only this call, once
                            // both are done, may send the code.
                            isSplitting = true
                            etList[index].setText(s.subSequence(0,1).toString())
                            etList[index+1].setText(s.subSequence(1,2).toString())
                            etList[index+1].setSelection(1)
                            isSplitting = false
                        }
                    }

                    // Runs on every change, deletions included. An emptied box just makes
                    // checkAndCommit return without sending.
                    if (!isSplitting) checkAndCommit()
                }
            })
        }
    }

    var onKeyListener = View.OnKeyListener { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_DEL){
            backFocus()
        }
        // Returning false leaves the key unconsumed, so the box still handles the delete itself.
        false
    }

    override fun dataObserver() {
        // The bundle passes mobile, valid_sign and the entered code on to the next screen, and
        // only scene 1 adds openId. finish() runs whatever the scene.
        registerObserver(MessageValidateBean::class.java).observe(this, Observer {
            var bundle = Bundle()
            bundle.putString("mobile",mobile)
            bundle.putString("valid_sign", it.valid_sign)
            bundle.putString("code",inputCode)
            when(scene){
                1->{
                    bundle.putString("openId",openId)
                    startToFragmentActivity(ImproveInformationFragment::class.java,bundle)
                }
                3->startToFragmentActivity(ResetPwdFragment::class.java,bundle)
            }

            finish()
        })
        registerObserver(UserInfo::class.java).observe(this,Observer {
            // The token has to be saved before getMineMessage, because the UserMessageBean
            // observer reads it back from UserManager.
            UserManager.getInstance().saveToken(it.token)
            mViewModel?.getMineMessage(true)
        })
        registerObserver(UserMessageBean::class.java).observe(this,Observer {
            val bean = UserInfo()
            bean.token = UserManager.getInstance().getUserInfo().token
            bean.userMessageBean = it
            UserManager.getInstance().saveUser(bean)
            // Listeners on the loginSuccess channel get the event before finish closes this
            // screen.
            LiveEventBus.get<Any>("loginSuccess").post("loginSuccess")
            finish()
        })
    }

    override fun initData() {
        super.initData()
        etOperation()
        setOnClickListener(R.id.tv_resend)
        mobile = intents?.extras?.getString("mobile")?:""
        // Bundle.getInt returns 0 for a missing key, so an absent scene makes operation send
        // nothing.
        scene = intents?.extras?.getInt("scene")?:0
        openId = intents?.extras?.getString("openId")?:""
        requireView().findViewById<TextView>(R.id.tv_phone).setText(mobile)
        // A code is requested as soon as the screen opens, and tv_resend repeats this request.
        mViewModel?.sendCode(mobile,scene)
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_codeinput)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.tv_resend->{
                // Taps while isTimerClick is true fall into the empty branch and are ignored.
                if (isTimerClick){

                }else{
                    //发送验证码
                    mViewModel?.sendCode(mobile,scene)
                }
            }
        }
    }

    override fun showError(state: Int, errorMsg: String) {
        // State 7 leaves the countdown and the resend label as they are. Any other failure hides
        // the countdown and restores the label.
        if (state != 7){
            requireView().findViewById<TextView>(R.id.tv_num).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_resend).setText("重新发送")
        }
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        requireView().findViewById<TextView>(R.id.tv_resend).setText("s重新发送")
        // Restarts the countdown in tv_num on each success. When it ends, tv_num is hidden and the
        // resend label is restored.
        startTimeClick(requireView().findViewById<TextView>(R.id.tv_num),timeEnd = {
            requireView().findViewById<TextView>(R.id.tv_num).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_resend).setText("重新发送")
        })
    }
}
