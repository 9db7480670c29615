/*
 * Collects a new bank card from a form and submits it through BankViewModel. The bank is picked on
 * BankCardsSelectedFragment, opened for result with request code 257. Its reply carries one "name"
 * string, which is split on a comma into the text to display and the card id. On commit each field
 * is checked in a fixed order before the request is sent, and a success toast closes the screen.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.BankViewModel
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import unnamed.toast

class AddBankCardFragment :
    BaseNewFragment<BankViewModel>() {
    override fun initData() {
        setOnClickListener(R.id.tv_selectebankcards, R.id.tv_commit)

    }

    override fun initView() {
        setTitle("添加银行卡")
        addView(R.layout.fragment_addbankcard)
    }

    //选择的银行卡id
    private var cardId = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 257) {
            // With no extras the fallback "," splits into two empty parts. A reply of "X,12" shows
            // "X" and stores "12" as cardId.
            val split = (data?.extras?.getString("name") ?: ",").split(",")
            requireView().findViewById<TextView>(R.id.tv_selectebankcards).text = split[0]
            cardId = split[1]
        }
    }

    @SingleClick
    override fun onClick(view: View?) {
        if (view?.id == R.id.tv_selectebankcards) {
            val bundle = Bundle()
            bundle.putString("name", cardId)
            TurnToActivityUtil.startToFragmentActivityForResult(
                this,
                BankCardsSelectedFragment::class.java,
                bundle,
                257
            )
        } else if (view?.id == R.id.tv_commit) {
            // Returning the toast's result ends the handler at the first empty field, so only one
            // prompt shows per tap.
            if (cardId.isEmpty()) return "请选择银行卡".toast()
            val userName = requireView().findViewById<EditText>(R.id.et_username).text.toString().trim()
            if (userName.isEmpty()) return "请输入开户人姓名".toast()
            val cardNumber = requireView().findViewById<EditText>(R.id.et_code).text.toString().trim()
            if (cardNumber.isEmpty()) return "请输入银行卡号".toast()
            val bankAddress = requireView().findViewById<EditText>(R.id.et_bank).text.toString().trim()
            if (bankAddress.isEmpty()) return "请输入开户银行地址".toast()
            val bankMobile = requireView().findViewById<EditText>(R.id.et_mobile).text.toString().trim()
            if (bankMobile.isEmpty()) return "请输入银行预留手机号".toast()
            // Argument order differs from field order: cardId, cardNumber, bankAddress, userName,
            // bankMobile.
            mViewModel?.addUserBank(cardId, cardNumber, bankAddress, userName, bankMobile)
        }
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        susscessMsg.toast()
        // Closes the screen only after the server confirms, so a failed submit keeps the entered
        // values.
        finish()
    }
}
