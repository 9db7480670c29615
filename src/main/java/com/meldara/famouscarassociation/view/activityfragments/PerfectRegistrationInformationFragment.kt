/*
 * Collects how many adults and children will join an activity and submits the counts to create an
 * order. initData reads the activity id from the intent, wires the four stepper buttons and calls
 * fetchData, which shows a loading state and requests price info. The price observer fills in
 * prices and the limit text, shows the child row only when can_child is 2, and stores the
 * per-group caps. Submitting sends the id and both counts; the order observer marks the order with
 * inType 11, opens payment and closes this screen.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.PerfectRegistrationInformationBean
import com.meldara.famouscarassociation.mvvm.viewmodel.ActivityViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_common.util.visible
import kotlinx.android.synthetic.main.fragment_perfectregistrationinformation.*

class PerfectRegistrationInformationFragment : BaseNewFragment<ActivityViewModel>() {
    // Caps from the price info; they stay 0 until it arrives, so increments are unlimited before
    // loading completes.
    private var adultTotal =0
    private var childTotal =0
    // Selected counts never drop below 0 and are sent as strings on submit, zero included.
    private var quantity = 0
    private var quantityChild = 0
    // Empty when the intent has no activityId; it is still passed to both view-model requests.
    private var cId =""

    override fun dataObserver() {
        registerObserver(PerfectRegistrationInformationBean::class.java).observe(
            this@PerfectRegistrationInformationFragment
        ) {
            loadViewHelper?.showContent()
                tv_money.text = "¥" + it.adult_price
    tv_money_child.text = "¥"+it.child_price
    tv_limit.text = it.child_limit

         visible(ll_child, it.can_child == 2)
            adultTotal = it.adult_total
            // New caps only block further increments; a count already above a lowered cap is left
            // as is.
            childTotal = it.child_total

        }
        registerObserver(CommonOrderBean::class.java).observe(
            this@PerfectRegistrationInformationFragment
        ) {
            it.inType =11
            AppUtils.startConfirmPaymentFragment(requireContext(),it)
             finish()
        }
    }

    override fun initData() {

        cId =intents?.getStringExtra("activityId") ?:""

        img_add.setOnClickListener {
            // a total of 0 means no upper limit
            if (quantity >= adultTotal && adultTotal != 0) {
                return@setOnClickListener
            }

            quantity++
            tv_quantity.text = quantity.toString()
        }
        img_jian.setOnClickListener {
            if (quantity > 0) {
                quantity--
            }
             tv_quantity.text = quantity.toString()
        }
        img_add_child.setOnClickListener {
            // With childTotal 2 the count goes 0, 1, 2 and then further taps are ignored.
            if (quantityChild >= childTotal && childTotal != 0) {
                return@setOnClickListener
            }
            quantityChild++
            tv_quantity_child.text = quantityChild.toString()
        }
        img_jian_child.setOnClickListener {
            if (quantityChild > 0) {
                quantityChild--
            }
            tv_quantity_child.text = quantityChild.toString()
        }
        setOnClickListener(R.id.btn_submit)
       fetchData()
    }

    override fun initView() {
        setTitle("报名信息完善")
        addView(R.layout.fragment_perfectregistrationinformation)
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit->{
                mViewModel?.addActivityUserPay(cId,quantity.toString(),quantityChild.toString())
            }
        }
    }

    // Retries by reloading price info for the same activity.
    override fun requestError() {
         fetchData()
    }

    override fun showError(state: Int, errorMsg: String) {
        // Shows the error in ll_content, the same container fetchData uses for loading.
        loadViewHelper?.showError(errorMsg, ll_content)
    }

    private fun fetchData() {
        loadViewHelper?.showLoading(ll_content)

        mViewModel?.getCarActivityPriceInfo(cId)

    }

}
