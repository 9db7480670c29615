/*
 * Shows a confirmation dialog for spending a chosen number of oil tickets against the user's
 * balance, with both counts passed to the constructor as strings. initPopupContent fills the two
 * labels and wires two actions. The sure button checks the balance, then calls the overridable
 * confirm hook and closes the popup. The other link opens the recharge screen and closes the
 * popup.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.RechargeFragment
import unnamed.toast

/**
 * 使用油票
 *
 */
@SuppressLint("ViewConstructor")
open class CheckRealPopup : CenterPopupView {

    //总数
    private lateinit var totalGasNum: String
    //选择数量
    private lateinit var gasNum: String

    /**
     * Both counts must hold decimal integers, because the sure button parses them with toInt and
     * throws otherwise.
     */
    constructor(
        context: Context, totalGasNum: String, gasNum: String
    ) : super(context) {
        this.totalGasNum = totalGasNum
        this.gasNum = gasNum
    }


    override fun getImplLayoutId(): Int = R.layout.dialog_checkreal

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_gasnum).text = gasNum + "油票"
        findViewById<TextView>(R.id.tv_gastotal).text = "油票余额：${totalGasNum}张"
        findViewById<RTextView>(R.id.tv_sure).setOnClickListener {
            // Example: gasNum "5" with totalGasNum "3" gives 5 > 3, so a toast appears and the
            // popup stays open. Equal counts pass the check.
            if (gasNum.toInt() > totalGasNum.toInt()) {
                toast("油票不足，请先充值")
                return@setOnClickListener
            }
            // The hook runs before dismiss, so subclass code executes while the popup is still
            // showing.
            confirm()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.go_money).setOnClickListener {
            TurnToActivityUtil.startToFragmentActivity(
                context,
                RechargeFragment::class.java,
            )
            dismiss()
        }
    }

    open fun confirm() {}

}
