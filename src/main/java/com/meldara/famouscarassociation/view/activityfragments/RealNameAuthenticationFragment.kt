/*
 * Real-name verification entry screen: it hides the shared title bar, uses a dark status bar that
 * the layout fits below, and routes taps. The back image closes the screen, and the identity row
 * opens IdentityCardAuthFragment.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.EmptyViewModel
import com.meldara.lib_common.util.fastclick.SingleClick

/**
 *类描述: //实名认证
 */
class RealNameAuthenticationFragment: BaseNewFragment<EmptyViewModel>() {

    override fun initView() {
        // The shared title is hidden because the layout has its own back image, which is wired in
        // initData.
        hideTitle()
        addView(R.layout.fragment_auth)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)    //解决状态栏和布局重叠问题
            .statusBarColor(R.color.color_333333)
            .statusBarDarkFont(false, 0.2f)
            .init()

    }

    override fun initData() {
        setOnClickListener(R.id.image_back,R.id.ll_identity)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.image_back->{
                finish()
            }
            R.id.ll_identity->{
                startToFragmentActivity(IdentityCardAuthFragment::class.java)
            }
        }
    }

}
