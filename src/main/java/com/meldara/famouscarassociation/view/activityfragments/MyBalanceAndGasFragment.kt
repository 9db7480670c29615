/*
 * Shows either the account balance or the gas-ticket count above three paged transaction lists,
 * chosen by an integer "type" extra. The type is read once in initData. It then drives the header
 * text, the tab fragments and where the right-hand button leads. After a "paySuccess" event the
 * view model is asked for fresh user data. When a UserMessageBean arrives, dataObserver stores it
 * in UserManager and setGasMoney re-reads the figure from there, so the displayed number comes
 * from the saved user.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.UserInfo
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.bean.UserMessageBean
import com.meldara.famouscarassociation.mvvm.viewmodel.LoginAboutViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.lib_common.util.fastclick.SingleClick

class MyBalanceAndGasFragment : BaseNewFragment<LoginAboutViewModel>() {

    /**
     * 1 selects the gas-ticket view. 0, which is also the default when the extra is missing, and
     * any other value show the balance.
     */
    private var type: Int = 0

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_333333)
            .statusBarDarkFont(false, 0.2f)
            .init()
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_mybalance)
    }

    override fun initData() {
        val bundle: Bundle? = intents?.extras

        // Must be set before setGasMoney and the child fragments below, since both read it.
        type = bundle?.getInt("type") ?: 0

        setGasMoney()
        this.setOnClickListener(R.id.image_back, R.id.tv_right)

        LiveEventBus.get<Any>("paySuccess").observe(this) {
            mViewModel?.getMineMessage(true)
        }

        // Titles and fragments are matched by index, so each tab passes the same type plus a
        // second argument of 0, 4 or 5.
        val titles: ArrayList<String> = arrayListOf("全部", "收入", "支出")
        val fragments: ArrayList<Fragment> = arrayListOf(
            BalanceAndGasFragment.newInstance(type,0),
            BalanceAndGasFragment.newInstance(type,4),
            BalanceAndGasFragment.newInstance(type,5)
        )
        AppUtils.initMagicIndicator(
            titles,
            fragments,
            requireView().findViewById(R.id.view_pagers),
            requireView().findViewById(R.id.magic_indicator),
            childFragmentManager,
            context
        )
    }

    override fun dataObserver() {
        registerObserver(UserMessageBean::class.java).observe(this){
            // A new UserInfo is built that carries over the stored token, so saving it replaces
            // only the message bean.
            val userInfo = UserInfo()
            userInfo.token = UserManager.getInstance().userInfo.token
            userInfo.userMessageBean = it
            UserManager.getInstance().saveUser(userInfo)
            setGasMoney()
        }
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.image_back -> {
                finish()
            }
            R.id.tv_right -> {
                if (type == 0) {
                    startToFragmentActivity(WithdrawalFragment::class.java)
                } else {
                    startToFragmentActivity(RechargeFragment::class.java)
                }
            }
        }
    }

    private fun setGasMoney() {
        // Only type 1 rewrites the header labels; the balance view keeps the layout's own text.
        if (type == 1) {
            requireView().findViewById<TextView>(R.id.tv_title).text = "油票"
            requireView().findViewById<RTextView>(R.id.tv_right).text = "充值"
            requireView().findViewById<TextView>(R.id.tv_left).text = "剩余(张)： "
            requireView().findViewById<TextView>(R.id.tv_num)
                .text = UserManager.getInstance().userInfo.userMessageBean.user_info.gas_count
        } else {
            requireView().findViewById<TextView>(R.id.tv_num)
                .text = UserManager.getInstance().userInfo.userMessageBean.user_info.user_money
        }
    }
}
