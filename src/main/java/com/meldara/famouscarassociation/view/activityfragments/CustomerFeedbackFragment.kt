/*
 * Runs a feedback screen with a text input, a live character count and a submit button. initView
 * adds the layout whose views initData looks up to attach the counter and length cap, and
 * submitting only shows a toast and closes the screen.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ruffian.library.widget.REditText
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.EmptyViewModel
import com.meldara.lib_common.util.fastclick.SingleClick
import unnamed.toast

class CustomerFeedbackFragment : BaseNewFragment<EmptyViewModel>() {
    /**
     * Text as it stood before the latest edit, saved in beforeTextChanged so onTextChanged can
     * roll back to it.
     */
    private var previousText: String = ""

    override fun initData() {
        setOnClickListener(R.id.btn_submit)
        // The non-null asserts depend on the layout from initView already being attached.
        view?.findViewById<REditText>(R.id.et_input)!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.isNotEmpty()) {
                    view?.findViewById<TextView>(R.id.tv_num)!!.text = "${s!!.length}"
                    // An edit that takes the text past 100 characters, such as a paste reaching
                    // 105, is undone by restoring previousText.
                    if (s!!.isNotEmpty() && s!!.length > 100) view?.findViewById<EditText>(R.id.et_input)!!.setText(previousText)
                } else {
                    view?.findViewById<TextView>(R.id.tv_num)!!.text = "0"
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                previousText = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                try {
                    // Once the text reaches 200 characters, the cursor moves to index 200, and any
                    // exception is reported with a toast.
                    if (s!!.length >= 200) view?.findViewById<EditText>(R.id.et_input)!!.setSelection(200)
                } catch (e: Exception) {
                    toast("超过字数限制，请重新输入")
                }
            }
        })
    }

    override fun initView() {
        this.setTitle("用户反馈")
        this.addView(R.layout.fragment_customerfeedback)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_submit -> {
                toast("提交成功")
                finish()
            }
        }
    }
}
