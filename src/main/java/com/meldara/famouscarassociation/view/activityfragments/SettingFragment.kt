/*
 * Shows the settings screen. Three rows open the account-and-security, about and address pages.
 * Logging out first asks for confirmation and then calls the view model's logOut. The stored user
 * is cleared only in showSuccess, after which the screen closes.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.MineViewModel
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import unnamed.toast

class SettingFragment: BaseNewFragment<MineViewModel>() {

    @SingleClick
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.ll_accountsandsecurity->{
                startToFragmentActivity(AccountsAndSecurityFragment::class.java)
            }
            R.id.ll_aboutus->{
                startToFragmentActivity(AboutUsFragment::class.java)
            }
            R.id.ll_address->{
                startToFragmentActivity(AddressManageFragment::class.java)
            }
            R.id.tv_logout->{
                // Only the confirm button calls logOut; cancelling just closes the dialog. The
                // dialog title is empty.
                DialogShowUtil.get()
                    .setOnConfirmListener { mViewModel?.logOut() }
                    .showSure(context, "", "确定退出？","取消","确定")
            }
        }
    }

    override fun initData() {
        setOnClickListener(R.id.ll_accountsandsecurity,R.id.ll_aboutus,R.id.ll_address,R.id.tv_logout)
    }

    override fun initView() {
        setTitle("设置")
        addView(R.layout.fragment_setting)
    }

    /**
     * The state argument is ignored. Because this is the only place the local user is cleared, a
     * logout that never reports success leaves the stored user in place.
     */
    override fun showSuccess(state: Int, susscessMsg: String) {
        toast(susscessMsg)
        //清除保存的用户信息
        UserManager.getInstance().logout()
        finish()
    }
}
