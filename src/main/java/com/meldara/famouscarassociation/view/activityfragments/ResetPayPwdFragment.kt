/*
 * Lets the user create a payment password or change an existing one, depending on the stored
 * user's pay_pass_status flag. initView sets the title and adds the form. initData picks payType
 * and relabels the fields for the change case. onClick validates both entries before handing them
 * to the view model, which replies through showError or showSuccess.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import android.widget.EditText
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.ResetPayPwdViewModel
import com.meldara.lib_common.util.fastclick.SingleClick
import unnamed.toast

/**
 * 设置支付密码
 */
class ResetPayPwdFragment : BaseNewFragment<ResetPayPwdViewModel>() {
    /**
     * 1 when no payment password exists yet and 2 when one does; it is passed as the first
     * argument of setPayPassword.
     */
    private var payType =1

    override fun initData() {
        payType = if (!UserManager.getInstance().userInfo.userMessageBean.user_info.pay_pass_status) 1 else 2
        // Only the change case relabels the fields, and requireView lookups here need the layout
        // added in initView.
        if (UserManager.getInstance().userInfo.userMessageBean.user_info.pay_pass_status){
            requireView().findViewById<EditText>(R.id.edit_pwd).hint="请输入新密码"
            requireView().findViewById<EditText>(R.id.edit_pwdtwo).hint="请再次输入新密码"
            requireView().findViewById<RTextView>(R.id.tv_submit).text="确定修改"
        }

        setOnClickListener(R.id.tv_submit)
    }

    override fun initView() {
        setTitle(if (!UserManager.getInstance().userInfo.userMessageBean.user_info.pay_pass_status) "设置支付密码" else "修改密码")
        addView(R.layout.fragment_resetpaypwd)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_submit -> {
                val pwd = requireView().findViewById<EditText>(R.id.edit_pwd).text.toString().trim()
                val pwdAgain = requireView().findViewById<EditText>(R.id.edit_pwdtwo).text.toString().trim()
                // Checks stop at the first failure, so an empty first field is reported before the
                // second is looked at. Because input is trimmed, entries of only spaces count as
                // empty.
                when {
                    pwd.isEmpty() -> {
                        toast("请输入密码")
                        return
                    }
                    pwdAgain.isEmpty() -> {
                        toast("请再次输入密码")
                        return
                    }
                    pwd != pwdAgain -> {
                        toast("两次输入密码不一致")
                        return
                    }
                    else -> mViewModel?.setPayPassword(payType,pwd,pwdAgain)
                }

            }

        }
    }

    override fun showError(state: Int, errorMsg: String) {
        toast(errorMsg)
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        // A success with state 1 marks the password as set and saves the user, so later reads of
        // pay_pass_status see true.
        if (state ==1){
            val userInfo = UserManager.getInstance().userInfo
            userInfo.userMessageBean.user_info.pay_pass_status = true
            UserManager.getInstance().saveUser(userInfo)
        }
        toast(susscessMsg)
        finish()
    }
}
