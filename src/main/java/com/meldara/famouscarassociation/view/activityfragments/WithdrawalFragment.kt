/*
 * Withdraws the user's balance to a bank card. initData shows the cached balance, wires the click
 * handlers and loads the withdrawal rule. The WithdrawRuleBean observer fills in the fee and the
 * rule text, and it fills in the server's default card unless the user has just picked one.
 * onActivityResult runs before onResume, so a card picked on the bank-card screen survives the
 * rule reload that onResume triggers. Submitting checks the card and the amount, asks for the pay
 * password in a dialog and calls withdrawAdd. showSuccess then broadcasts, toasts and closes.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.MyBankListBean
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.bean.WithdrawRuleBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BankViewModel
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import kotlinx.android.synthetic.main.fragment_widthdrawal.*
import unnamed.toast

/**
 * 类目：提现
 */
class WithdrawalFragment : BaseNewFragment<BankViewModel>() {

    /**
     * True only from a card pick until the next rule delivery, so that delivery does not overwrite
     * the pick with the default card.
     */
    private var isSelected = false
    /**
     * An empty bankId means no card is chosen, and submitting is refused while it stays empty.
     */
    private var bankId: String = ""

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_333333)
            .statusBarDarkFont(false, 0.2f)
            .init()
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_widthdrawal)
    }

    override fun initData() {
        // The balance comes from the cached user info, not from the rule response.
        val userMoney = UserManager.getInstance().userInfo.userMessageBean.user_info.user_money
        tv_money_top.text = userMoney
        tv_money.text = "可提现金额" + userMoney + "元"

        setOnClickListener(*intArrayOf(R.id.image_back, R.id.tv_widthdrawal, R.id.ll_bank, R.id.tv_checkall, R.id.tv_record))
        getRule()
    }

    override fun dataObserver() {
        registerObserver(WithdrawRuleBean::class.java).observe(this, Observer {
            // Once this flag is set, onResume refetches the rule, which keeps an early resume from
            // doubling the request getRule already sent.
            isInit = true
            loadViewHelper?.showContent()
            tv_fee.text = "手续费：" + it.fee
            // The rule arrives with <br> breaks, so "a<br>b" shows as two lines.
            tv_content.text = it.rule.replace("<br>", "\n")
            if (!isSelected) {
                if (it.info.id != null) {
                    bankId = it.info.id
                    tv_bank.text = it.info.bank_name + "(尾号" + it.info.card + ")"
                } else {
                    tv_bank.text = ""
                }
            }
            // Reset here so that only the first delivery after a pick is skipped.
            isSelected = false
        })
    }

    private fun getRule() {
        loadViewHelper?.showLoading(rl_content)
        mViewModel?.withdrawRule(false)
    }

    override fun requestError() {
        getRule()
    }

    override fun showError(state: Int, errorMsg: String) {
        loadViewHelper?.showError(errorMsg,rl_content)
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        // Any observer of the "moneyGas" key is notified before the screen closes.
        LiveEventBus.get<Any>("moneyGas").post("moneyGas")
        susscessMsg.toast()
        finish()
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_back -> finish()
            R.id.ll_bank -> {
                // The request code 257 is the one onActivityResult matches.
                TurnToActivityUtil.startToFragmentActivityForResult(this, MyBankCardsFragment::class.java, null, 257)
            }
            R.id.tv_checkall -> {
                et_money.setText(UserManager.getInstance().userInfo.userMessageBean.user_info.user_money)
                // This moves the cursor to the end of the filled-in balance, so "150.00" puts it
                // at position 6.
                et_money.setSelection(UserManager.getInstance().userInfo.userMessageBean.user_info.user_money.length)
            }
            R.id.tv_widthdrawal -> {
                var tips = ""
                var missingInput = false

                // The first failing check wins, card before amount, so only one tip is shown.
                when {
                    bankId.isEmpty() -> {
                        missingInput = true
                        tips = "请选择银行卡"
                    }
                    et_money.text.toString().trim().isEmpty() -> {
                        missingInput = true
                        tips = "请输入金额"
                    }
                }

                if (missingInput) {
                    tips.toast()
                } else {
                    // An empty password only toasts; otherwise the trimmed amount, the password
                    // and bankId are sent, and the result comes back through showSuccess or
                    // showError.
                    DialogShowUtil.get().setOnConfirmValListener{
                        if (it.isNullOrEmpty()) "请输入支付密码".toast()
                        else mViewModel?.withdrawAdd(et_money.text.toString().trim(), it, bankId)
                    }.showPwd(context)
                }
            }
            R.id.tv_record -> startToFragmentActivity(WithdrawalRecordFragment::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // This skips the first resume, when getRule from initData is already loading.
        if (isInit) {
            mViewModel?.withdrawRule(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 257) {
            // This marks the pick so that the rule reload from the following onResume keeps this
            // card.
            isSelected = true
            val bean = data?.extras?.getSerializable("bank") as MyBankListBean
            bankId = bean.id
            tv_bank.text = bean.bank.name + "(尾号" + bean.card + ")"
        }
    }
}
