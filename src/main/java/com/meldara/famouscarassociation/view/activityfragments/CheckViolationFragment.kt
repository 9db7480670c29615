/*
 * Collects a licence plate, a plate type, an engine number and a frame number, then opens the
 * violation-records screen with them. The plate field uses a custom keyboard that is created on
 * the first touch and hidden again once seven characters are entered. ll_bottom is shown and
 * hidden together with that keyboard. initData registers the plate-type row and the inquire
 * button, and their clicks are routed to onClick.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.EmptyViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.util.isNullString
import com.meldara.famouscarassociation.widget.KeyboardUtil
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import kotlinx.android.synthetic.main.fragment_check_violation.*
import unnamed.toast

class CheckViolationFragment : BaseNewFragment<EmptyViewModel>() {
    /**
     * Stays 1 until a plate type is picked, then holds the picked item's position.
     */
    private var carType: Int = 1
    /**
     * Created on the first touch of tv_plate and reused on later touches.
     */
    private var keyboardUtil: KeyboardUtil? = null
    override fun initView() {
        setTitle("查违章")
        addView(R.layout.fragment_check_violation)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        tv_plate.setOnTouchListener { v: View?, event: MotionEvent? ->
            if (keyboardUtil == null) {
                keyboardUtil = KeyboardUtil(activity, tv_plate)
                // Only called when the keyboard is first created; later touches just call
                // showKeyboard.
                keyboardUtil?.hideSoftInputMethod()
                keyboardUtil?.showKeyboard()
            } else {
                keyboardUtil?.showKeyboard()
            }
            ll_bottom.visibility = View.VISIBLE
            // Returning false leaves the touch unconsumed, so tv_plate still handles the event
            // itself.
            false
        }
        tv_plate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // At exactly 7 characters the custom keyboard and ll_bottom are hidden, but only
                // if the keyboard exists and is showing.
                if (s.length == 7) {
                    if (keyboardUtil?.isShow() == true) {
                        ll_bottom.visibility = View.GONE
                        keyboardUtil?.hideKeyboard()
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        setOnClickListener(R.id.rr_license_plate, R.id.tv_inquire)
    }

    @SingleClick
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.rr_license_plate->{
                // The position from the selection is stored as carType and later sent as car_type;
                // the label shown comes from the same item.
                DialogShowUtil.get().setOnSelectItem { name, position ->
                    carType = position
                    tv_plate_type.text = name
                }.showManagement(context, AppUtils.getLicensePlate())
            }
            R.id.tv_inquire->{
                val plate: String = tv_plate.text.toString().trim()
                val engineno: String = tv_engineno.text.toString().trim()
                val classno: String = tv_classno.text.toString().trim()
                // The checks run in order, and only the first failing field is toasted. For
                // example, with a plate and an engine number but no frame number, only the
                // frame-number message appears and no screen opens.
                when {
                    plate.isNullString() -> {
                        toast("请选择车牌号码")
                    }
                    engineno.isNullString() -> {
                        toast("请输入发动机号")
                    }
                    classno.isNullString() -> {
                        toast("请输入车架号")
                    }
                    else -> {
                        // These four keys are the only data passed to ViolationRecordsFragment.
                        val bundle = Bundle()
                        bundle.putString("hphm", plate)
                        bundle.putString("engineno", engineno)
                        bundle.putString("classno", classno)
                        bundle.putInt("car_type", carType)
                        startToFragmentActivity(
                            ViolationRecordsFragment::class.java,
                            bundle
                        )
                    }
                }
            }
        }
    }
}
