/*
 * Presents a login screen in a BaseLoginFragment host: initView hides the title and adds the
 * fragment_login layout, and initData wires clicks and a soft-keyboard listener. When the keyboard
 * opens, view_space takes the keyboard's height and is shown, and it is hidden when the keyboard
 * closes. Clicks on tv_forget and tv_noinvite both open WxLoginFragment.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import android.widget.RelativeLayout
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseLoginFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.LoginAboutViewModel
import com.meldara.lib_common.util.KeyboardWatcher
import com.meldara.lib_common.util.fastclick.SingleClick
import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : BaseLoginFragment<LoginAboutViewModel>() {
    override fun initData() {
        super.initData()
        // Both ids lead to the same branch in onClick.
        setOnClickListener(R.id.tv_forget, R.id.tv_noinvite)
        KeyboardWatcher.with(activity)
            .setListener(object : KeyboardWatcher.SoftKeyboardStateListener {
                override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                    val relatvieParams =
                        view_space.layoutParams as RelativeLayout.LayoutParams
                    // The height is set on the params object and then assigned back, because
                    // assigning layoutParams makes the view request a new layout and editing the
                    // object alone does not.
                    relatvieParams.height = keyboardHeightInPx
                    view_space.layoutParams = relatvieParams
                    view_space.visibility = View.VISIBLE
                }

                override fun onSoftKeyboardClosed() {
                    // GONE rather than INVISIBLE, so the spacer takes no room while the keyboard
                    // is closed.
                    view_space.visibility = View.GONE
                }
            })
    }


    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_forget,R.id.tv_noinvite -> {
                startToFragmentActivity(WxLoginFragment::class.java)
            }
        }
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_login)
    }
}
