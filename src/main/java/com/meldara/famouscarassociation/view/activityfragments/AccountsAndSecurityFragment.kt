/*
 * Shows the account and security screen. onResume fills the mobile, payment-password, real-name
 * and WeChat-binding rows from the user stored in UserManager. To bind, the code starts a WeChat
 * login; the login code comes back on the "WXCODEST" LiveEventBus channel and is sent to
 * third_bind with mode 1. To unbind, it sends an empty code with mode 2. The ThirdBindBean result
 * flips isBindWx, redraws the WeChat row and writes the new status back to UserManager, so
 * isBindWx has to match the screen before each click.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.app.library.dr.wxshare.ShareResp
import com.app.library.dr.wxshare.WxShareManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.ThirdBindBean
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.bean.UserMessageBean
import com.meldara.famouscarassociation.mvvm.viewmodel.LoginAboutViewModel
import com.meldara.famouscarassociation.util.isNullString
import com.meldara.famouscarassociation.util.phoneChange
import com.meldara.famouscarassociation.wxapi.WXEntryActivity
import com.meldara.lib_common.util.fastclick.SingleClick
import kotlinx.android.synthetic.main.fragment_accountsandsecurity.*
import unnamed.toast

class AccountsAndSecurityFragment : BaseNewFragment<LoginAboutViewModel>() {
  /**
   * Whether WeChat is bound, as far as this screen knows. onResume and the bind-result observer
   * set it, and it decides which request rr_wx_bind sends and which message the result toasts.
   */
  private var isBindWx = false
  override fun dataObserver() {
    registerObserver(ThirdBindBean::class.java).observe(this) {
      // The toast reads isBindWx before it is flipped below, so a result that arrives while bound
      // is reported as an unbind.
      toast(if (isBindWx) "解绑成功" else "绑定成功")
      val userInfo = UserManager.getInstance().userInfo
      val userInfoBean: UserMessageBean.UserInfoBean?=userInfo
          .userMessageBean.user_info
      if (isBindWx) {

        // After an unbind, the row and the stored fields are reset only when isNullString accepts
        // the returned nickname. isBindWx is cleared either way.
        if (isNullString(it.nickname)) {

          tv_bind.text = "绑定"
          tv_bind.setTextColor(Color.parseColor("#4476F4"))

          img_bind.setImageResource(R.mipmap.wx_gray)
          tv_wx.text = "微信"
          userInfoBean?.third_bind_nickname=""
          userInfoBean?.third_bind_status=0
        }

        isBindWx = false


      } else {

        isBindWx = true

        tv_bind.text = "解绑"
        tv_bind.setTextColor(Color.parseColor("#999999"))
        img_bind.setImageResource(R.mipmap.wx_green)
        tv_wx.text = "已绑定微信  " + it.nickname
        userInfoBean?.third_bind_nickname=it.nickname
        userInfoBean?.third_bind_status=1
      }

      // The edited bean is put back and saved, so onResume, which reads UserManager, draws the
      // same state again later.
      userInfo.userMessageBean.user_info=userInfoBean
      UserManager.getInstance().saveUser(userInfo)
    }
  }

  override fun initData() {
    setOnClickListener(R.id.ll_auth, R.id.ll_phoneauth, R.id.ll_resetpaypwd, R.id.rr_wx_bind)
    LiveEventBus.get("WXCODEST", ShareResp::class.java).observe(this){
      // A null value gives null != false, which is true, and an empty value gives true != false,
      // also true, so both return early. Only a non-empty code reaches third_bind with mode 1.
      if(it.value?.isEmpty()!=false)return@observe
      mViewModel?.third_bind(it.value,1)
    }

  }

  override fun initView() {
    setTitle("账户与安全")
    addView(R.layout.fragment_accountsandsecurity)
  }

  @SingleClick
  override fun onClick(view: View?) {
    when (view?.id) {
      R.id.ll_auth -> {

        //身份证
        startToFragmentActivity(IdentityCardAuthFragment::class.java)

      }

      R.id.ll_phoneauth -> {

        startToFragmentActivity(PhoneAuthFragment::class.java)

      }

      R.id.ll_resetpaypwd -> {

        // With a payment password already set, the user goes to PhoneAuthFragment with "type" 1 in
        // the bundle. Otherwise they go straight to ResetPayPwdFragment.
        if (UserManager.getInstance().userInfo.userMessageBean.user_info.pay_pass_status) {
          val bundle = Bundle()
          bundle.putInt("type", 1)
          startToFragmentActivity(PhoneAuthFragment::class.java,bundle)
        } else {

          startToFragmentActivity(ResetPayPwdFragment::class.java)
        }


      }


      R.id.rr_wx_bind -> {
        // When bound, this unbinds with an empty code and mode 2. When not bound, it sets
        // WXEntryActivity.type to 2 and starts the WeChat login, whose code comes back through the
        // WXCODEST observer in initData.
        if (isBindWx) {

           mViewModel?.third_bind("",2)

        } else {

          // 执行微信登录操作
         WXEntryActivity.type = 2
          WxShareManager.instance.WxLogin()
        }

      }
    }

  }

  override fun onResume() {
    super.onResume()
    val userInfo = UserManager.getInstance().userInfo
    val user_info = userInfo?.userMessageBean?.user_info
    // When no stored user_info exists, none of the rows are filled and the layout keeps its
    // defaults.
    if (user_info != null) {

      tv_mobile.text = "(" + phoneChange(user_info.mobile) + ")"
      if (user_info.pay_pass_status) {
        tv_payset.text = "修改"
        tv_payset.setTextColor(Color.parseColor("#999999"))

      } else {
        tv_payset.text = "设置"
        tv_payset.setTextColor(Color.parseColor("#4476F4"))

      }




      if (user_info.real_name_auth == 1) {
        tv_auth.text = "已认证"
        tv_auth.setTextColor(Color.parseColor("#333333"))

        img_auth.visibility = View.GONE
      } else {
        tv_auth.text = "去认证"
        tv_auth.setTextColor(Color.parseColor("#4476F4"))

        //显示箭头
        img_auth.visibility = View.VISIBLE
      }
     // A third_bind_status of 1 marks a bound account, the same value the bind observer stores
     // after a successful bind.
     if (user_info.third_bind_status == 1) {
        tv_bind.text = "解绑"
        tv_bind.setTextColor(Color.parseColor("#999999"))
        img_bind.setImageResource(R.mipmap.wx_green)
        tv_wx.text = "已绑定微信  " + user_info.third_bind_nickname
       isBindWx=true
      } else {
        tv_bind.text = "绑定"
        tv_bind.setTextColor(Color.parseColor("#4476F4"))

        img_bind.setImageResource(R.mipmap.wx_gray)
        tv_wx.text = "微信"
      }


    }
  }


  override fun showError(state: Int, errorMsg: String) {
    toast(errorMsg)
  }
}
