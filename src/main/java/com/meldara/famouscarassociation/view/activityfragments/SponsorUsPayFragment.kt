/*
 * Lets the user enter a sponsorship amount and a memo, then asks the view model to create a
 * support order. The returned order is tagged with inType 9 and handed to the confirm-payment
 * screen.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.widget.EditText
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.viewmodel.SponsorUsViewModel
import com.meldara.famouscarassociation.util.AppUtils
import unnamed.toast

class SponsorUsPayFragment : BaseNewFragment<SponsorUsViewModel>() {

    override fun dataObserver() {
        registerObserver(CommonOrderBean::class.java).observe(this,{
            it.inType = 9
            AppUtils.startConfirmPaymentFragment(context,it)
        })
    }

    override fun initData() {
        view?.findViewById<RTextView>(R.id.tv_sure)!!.setOnClickListener {
            val money = view!!.findViewById<EditText>(R.id.et_money).text.toString()
            // A blank or whitespace-only amount stops here with a toast. The memo may be empty and
            // is sent trimmed.
            if(money.trim().isEmpty()){
                "请输入捐助金额".toast()
                return@setOnClickListener
            }
            val memo = view!!.findViewById<EditText>(R.id.et_memo).text.toString()
            mViewModel?.createSupportOrder(money.trim(),memo.trim())
        }
    }

    override fun initView() {
        setTitle("赞助我们")
        addView(R.layout.fragment_sponsor_pay)
    }
}
