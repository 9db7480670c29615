/*
 * Shows a daily-task screen. Each time it resumes, it covers ll_day with a loading view and asks
 * the view model for the task list. The EveryDayBean observer then fills in the reward amount, the
 * button label and colour, and the row visibility for each of six tasks. The bean is kept so that
 * onClick can refuse finished tasks with a toast and otherwise open the matching screen, while the
 * share task requests share data and the ShareReBean observer opens a share dialog. Errors with
 * state 10 only toast; any other error replaces the content with an error view whose retry repeats
 * the request.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.example.base.LoadViewHelper
import com.gyf.immersionbar.ImmersionBar
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.EveryDayBean
import com.meldara.famouscarassociation.mvvm.bean.ShareReBean
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.EveryDayViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_common.util.visible
import kotlinx.android.synthetic.main.fragment_everydaywork.*
import unnamed.toast

class EveryDayWorkFragment : BaseNewFragment<EveryDayViewModel>() {

    /**
     * This is the last task list received. It stays null until the first response, so any click
     * before then is treated as a finished task.
     */
    private var everyDayBean: EveryDayBean? = null

    override fun dataObserver() {
        registerObserver(EveryDayBean::class.java).observe(this) {
            loadViewHelper?.showContent()
            everyDayBean = it
            // Each section is skipped when its part of the response is null, which leaves that row
            // as it was. An is_open of 1 shows the row and any other value hides it.
            it.reception?.run {//任务
                tv_reception.text = "+$num"
                setTextColor(1, is_finish, tv_receptions)
                visible(rr_sign, is_open == 1)
            }
            it.auth?.run {//完成实名认证
                tv_auth.text = "+$num"
                setTextColor(2, is_finish, tv_auths)
                visible(ll_smrz, is_open == 1)
            }

            it.bank?.run {//绑定银行卡
                tv_bank.text = "+$num"
                setTextColor(3, is_finish, tv_banks)
                visible(rr_bdyhk, is_open == 1)
            }
            it.pay_pass?.run {//支付密码
                tv_pay_pass.text = "+$num"
                setTextColor(4, is_finish, tv_pay_passs)
                visible(ll_seting, is_open == 1)
            }
            it.bind_wx?.run {//绑定微信任务
                tv_bind_wx.text = "+$num"
                setTextColor(5, is_finish, tv_bind_wxs)
                visible(ll_weix, is_open == 1)
            }
            it.share?.run {//邀请好友
                tv_share.text = "+$num"
                setTextColor(6, is_finish, tv_shares)
                visible(ll_xiazai, is_open == 1)
            }

        }
        registerObserver(ShareReBean::class.java).observe(this) {
            // The callback's id picks the action: 3 copies the share url, and any other id hands
            // the bean and id to the WeChat share helper. share_type is not used. After either
            // action, taskList is called with 1.
            DialogShowUtil.get().setOnSelectItem { share_type: String, id: Int ->
                if (id == 3) AppUtils.copyStr(activity, it.url) else AppUtils.ShareWxUtils(
                    context,
                    it,
                    id
                )
                mViewModel?.taskList(1)
            }.showShareWx(context)

        }

    }

    /**
     * Returns true unless is_finish is exactly 1; for 1 it toasts a message and returns false,
     * which makes the caller return early.
     */
    private fun isStart(is_finish: Int) = when (is_finish) {
        1 -> {
            "已完成任务".toast()
            false
        }
        else -> true
    }

    @SingleClick
    override fun onClick(view: View?) {
        // Every task branch passes its is_finish through isStart and uses 1 when the bean or the
        // section is missing, so nothing opens before data arrives.
        when (view?.id) {
            R.id.image_back -> finish()
            R.id.bt_claim -> {
                if (!isStart(everyDayBean?.reception?.is_finish ?: 1)) return
                startToFragmentActivityCheckLogin(SignInFragment::class.java)//签到
            }

            R.id.rr_auth -> {
                if (!isStart(everyDayBean?.auth?.is_finish ?: 1)) return
                startToFragmentActivityCheckLogin(IdentityCardAuthFragment::class.java)//实名详情
            }

            R.id.bt_exit -> {
                if (!isStart(everyDayBean?.pay_pass?.is_finish ?: 1)) return
                // This value is read from the cached user info, not from the task list. True opens
                // phone verification with type 1, and false opens first-time setup.
                val payPassStatus =
                    UserManager.getInstance().userInfo.userMessageBean.user_info.pay_pass_status
                if (payPassStatus) {
                    val bundle = Bundle()
                    bundle.putInt("type", 1)//支付密码重置
                    startToFragmentActivity(PhoneAuthFragment::class.java, bundle)
                } else {
                    startToFragmentActivity(ResetPayPwdFragment::class.java)//首次设置支付密码
                }
            }

            R.id.rr_bankCard -> {
                if (!isStart(everyDayBean?.bank?.is_finish ?: 1)) return
                startToFragmentActivityCheckLogin(AddBankCardFragment::class.java)//添加银行卡
            }

            R.id.reaper -> {
                if (!isStart(everyDayBean?.bind_wx?.is_finish ?: 1)) return
                startToFragmentActivityCheckLogin(AccountsAndSecurityFragment::class.java)//绑定微信
            }


            R.id.bt_share -> {
                if (!isStart(everyDayBean?.share?.is_finish ?: 1)) return
                // This branch does not navigate; the result arrives through the ShareReBean
                // observer.
                mViewModel?.getShareOther(1, null)
            }


            else -> {}
        }
    }

    /**
     * Requesting on every resume shows the new statuses after the user comes back from a task
     * screen.
     */
    override fun onResume() {
        super.onResume()
        requestData()
    }

    private fun requestData() {
        loadViewHelper?.showLoading(ll_day)
        mViewModel?.taskList()


    }

    private fun setText(
        is_finish: Int,
        button: RTextView,
        label: String,
    ) {
        button.text = label
        // Only 0 counts as unfinished and gets orange. Any other value, including 1, gets grey for
        // both the text and the border.
        val color = if (is_finish == 0) "#FF871D" else "#666666"
        button.setTextColor(Color.parseColor(color))
        button.helper.setBorderColorNormal(Color.parseColor(color))
    }

    /**
     * types picks the label pair in the order the observer uses, 1 to 6. For example, (3, 1) gives
     * "已绑定" in grey. An unknown type returns without touching the button.
     */
    private fun setTextColor(types: Int, is_finish: Int, button: RTextView) {
        var label = ""
        when (types) {
            1 -> {//签到
                label = if (is_finish == 0) "去签到" else "已签到"
            }
            2 -> {//认证
                label = if (is_finish == 0) "去完成" else "已完成"
            }
            3 -> {//绑定银行卡
                label = if (is_finish == 0) "去绑定" else "已绑定"
            }
            4 -> {//支付密码
                label = if (is_finish == 0) "去设置" else "已设置"
            }
            5 -> {//微信
                label = if (is_finish == 0) "去绑定" else "已绑定"
            }
            6 -> {//邀请
                label = if (is_finish == 0) "去邀请" else "已邀请"
            }
            else -> return
        }
        setText(is_finish, button, label)
    }


    override fun showError(state: Int, errorMsg: String) {
        // For state 10 the current content stays on screen.
        if (state == 10) {
            errorMsg.toast()
        } else {
            loadViewHelper?.showError(errorMsg, this.ll_day)
        }
    }

    override fun initData() {
        // The error view's retry action runs requestData again.
        loadViewHelper = object : LoadViewHelper(context) {
            override fun action() {
                requestData()
            }
        }
        // These ids must match the branches in onClick; a view missing here never reaches it.
        setOnClickListener(
            R.id.image_back,
            R.id.bt_claim,
            R.id.bt_exit,
            R.id.rr_bankCard,
            R.id.reaper,
            R.id.rr_auth,
            R.id.bt_share,
        )
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_everydaywork)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).transparentBar().init()
    }

}
