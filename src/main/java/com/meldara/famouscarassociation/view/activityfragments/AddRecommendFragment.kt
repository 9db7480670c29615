/*
 * Lets the user enter a referrer's phone number and save it from the title bar's right action. On
 * success it posts "bindSuccess" on LiveEventBus, shows the message and closes the screen.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.graphics.Color
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.REditText
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.InvitationFriendsViewModel
import unnamed.toast

class AddRecommendFragment :
    BaseNewFragment<InvitationFriendsViewModel>() {
    override fun initData() {
        setRightColor(Color.parseColor("#666666"))
        setRightAction("保存") {
            val phone = requireView().findViewById<REditText>(R.id.edit_phone).text.toString().trim()
            // An empty input after trimming shows a prompt and sends no bind request.
            if (phone.isEmpty()) return@setRightAction "请输入推荐人手机号码".toast()
            mViewModel?.bindReferrer(phone)
        }
    }

    override fun initView() {
        setTitle("添加推荐人")
        addView(R.layout.fragment_add_recommend)
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        // Posted before finish so that observers elsewhere can react to the new referrer.
        LiveEventBus.get<Any>("bindSuccess").post("bindSuccess")
        susscessMsg.toast()
        finish()
    }
}
