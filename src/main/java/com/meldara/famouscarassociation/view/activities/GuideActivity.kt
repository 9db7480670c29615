/*
 * Shows the guide layout, passes the stored user token to the network layer, and after a
 * one-second delay either goes straight to MainActivity or first shows the agreement dialog. The
 * "isAgree" preference decides which: once the dialog's confirm sets it to true, later launches
 * skip the dialog.
 */
package com.meldara.famouscarassociation.view.activities

import android.os.Handler
import android.os.Looper
import com.example.base.utils.PreferenceUtils
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewActivity
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.EmptyViewModel
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.listeners.OnAgreementListener
import com.meldara.lib_net.HttpBuilder

class GuideActivity : BaseNewActivity<EmptyViewModel>() {
    override fun initView() {
        hideTitle()
        addView(R.layout.activity_guide)
        // Set in initView so that requests sent after launch carry the token UserManager holds.
        HttpBuilder.setToken(UserManager.getInstance().userInfo.token)
    }

    override fun initData() {
        // The Handler is bound to the main looper, so the preference read and the dialog run on
        // the UI thread 1000 ms after initData.
        Handler(Looper.getMainLooper()).postDelayed({
            if (PreferenceUtils.getValue(this, "isAgree", false)) {
                startToActivity(MainActivity::class.java)
                finish()
            } else {
                DialogShowUtil.get().setOnAgreementListener(object : OnAgreementListener {
                    override fun onConfirm() {
                        PreferenceUtils.setValue(this@GuideActivity, "isAgree", true)
                        startToActivity(MainActivity::class.java)
                        finish()
                    }

                    // This branch only closes the activity and leaves "isAgree" unset, so the
                    // dialog shows again on the next launch.
                    override fun notinuse() {
                        finish()
                    }

                }).showAgreement(this@GuideActivity)
            }
        }, 1000)
    }
}
