/*
 * Completes sign-up: it shows the mobile number passed in and collects a password, a sex choice
 * and an optional referrer, then calls register. A successful register delivers a UserInfo whose
 * token is saved before the profile is requested. The profile observer then relies on that saved
 * token to build and store the full user, broadcast "loginSuccess" and close the screen. The other
 * taps only change local state (password visibility, sexType) used at submit time.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.example.base.utils.ResourcesUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.REditText
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseLoginFragment
import com.meldara.famouscarassociation.mvvm.bean.UserInfo
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.bean.UserMessageBean
import com.meldara.famouscarassociation.mvvm.viewmodel.LoginAboutViewModel
import com.meldara.lib_common.util.fastclick.SingleClick
import unnamed.toast

class ImproveInformationFragment : BaseLoginFragment<LoginAboutViewModel>() {
	/**
	 * Flipped on every eye tap; the branch below reads it before flipping, so the first tap (true)
	 * masks the password.
	 */
	private var eyeClose = true
	/**
	 * "1" for tv_nan, "2" for tv_nv; it defaults to "1" if neither is tapped.
	 */
	private var sexType = "1"
	private var mobile = ""
	private var referrer = ""
	private var validSign = ""
	private var code = ""
	/**
	 * After initData this is "" rather than null when the extra is absent.
	 */
	private var openId: String? = null
	override fun dataObserver() {
		registerObserver(UserInfo::class.java).observe(this, { loginInfo ->
			UserManager.getInstance().saveToken(loginInfo.token)
			mViewModel?.getMineMessage(true)
		})
		registerObserver(UserMessageBean::class.java).observe(this, { userMessage ->
			val userInfo = UserInfo().also {
				it.token = UserManager.getInstance().userInfo.token
				it.userMessageBean = userMessage
			}
			UserManager.getInstance().saveUser(userInfo)
			LiveEventBus.get<Any>("loginSuccess").post("loginSuccess")
			finish()
		})
	}

	override fun initData() {
		super.initData()
		setOnClickListener(R.id.tv_eye, R.id.tv_nan, R.id.tv_nv, R.id.tv_done)
		// Each missing extra falls back to "".
		mobile = intents?.extras?.getString("mobile") ?: ""
		validSign = intents?.extras?.getString("valid_sign") ?: ""
		code = intents?.extras?.getString("code") ?: ""
		openId = intents?.extras?.getString("openId") ?: ""
		requireView().findViewById<RTextView>(R.id.et_username).text = mobile
	}

	override fun initView() {
		hideTitle()
		addView(R.layout.fragment_improveinformation)
	}

	@SingleClick
	override fun onClick(view: View?) {
		when (view?.id) {
			R.id.tv_eye -> {
				// false shows plain text with the open-eye icon; true masks it with the closed-eye
				// icon.
				if (!eyeClose) {
					requireView().findViewById<EditText>(R.id.et_pwd).transformationMethod = HideReturnsTransformationMethod.getInstance()
					requireView().findViewById<ImageView>(R.id.image_eye).setImageResource(R.mipmap.icon_eye_open)
				} else {
					requireView().findViewById<EditText>(R.id.et_pwd).transformationMethod = PasswordTransformationMethod.getInstance()
					requireView().findViewById<ImageView>(R.id.image_eye).setImageResource(R.mipmap.icon_eye_close)
				}
				// Moves the cursor back to the end of the text after the transformation method is
				// swapped.
				requireView().findViewById<EditText>(R.id.et_pwd).setSelection(requireView().findViewById<EditText>(R.id.et_pwd).text.length)
				eyeClose = !eyeClose
			}

			R.id.tv_nan -> {
				sexType = "1"
				// The selected circle goes on the tapped option and the unselected one on the
				// other, keeping the two in step with sexType.
				requireView().findViewById<TextView>(R.id.tv_nan).setCompoundDrawablesWithIntrinsicBounds(ResourcesUtil.getDrawable(R.mipmap.icon_circle_selected), null, null, null)
				requireView().findViewById<TextView>(R.id.tv_nv).setCompoundDrawablesWithIntrinsicBounds(ResourcesUtil.getDrawable(R.mipmap.icon_circle_unselected), null, null, null)
			}

			R.id.tv_nv -> {
				sexType = "2"
				requireView().findViewById<TextView>(R.id.tv_nv).setCompoundDrawablesWithIntrinsicBounds(ResourcesUtil.getDrawable(R.mipmap.icon_circle_selected), null, null, null)
				requireView().findViewById<TextView>(R.id.tv_nan).setCompoundDrawablesWithIntrinsicBounds(ResourcesUtil.getDrawable(R.mipmap.icon_circle_unselected), null, null, null)
			}

			R.id.tv_done -> {
				// The password is checked only for emptiness and is not trimmed, unlike the
				// referrer.
				val pwd = requireView().findViewById<EditText>(R.id.et_pwd).text.toString()
				if (pwd.isEmpty()) {
					"请输入密码".toast()
					return
				}
				mViewModel?.let {
					// The referrer is read at submit time and may be empty.
					val referrerMobile = requireView().findViewById<REditText>(R.id.et_referrer).text.toString().trim()
					it.register(mobile, referrerMobile, pwd, sexType, validSign, code, openId)
				}
			}
		}
	}

	override fun showError(state: Int, errorMsg: String) {
		// Errors are shown only as a toast; the form stays as it is for another try.
		errorMsg.toast()
	}
}
