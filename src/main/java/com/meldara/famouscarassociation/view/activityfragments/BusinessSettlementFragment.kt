/*
 * Shows the fragment_business_settlement layout with the title hidden. Data loading, the immersion
 * bar and click handling are all overridden with empty bodies, so the screen only displays its
 * layout.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import android.widget.RadioButton
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.EmptyViewModel
import com.meldara.lib_common.util.fastclick.SingleClick

class BusinessSettlementFragment : BaseNewFragment<EmptyViewModel>() {
    private var checkBtn: RadioButton? = null

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_business_settlement)

    }

    override fun initData() {

    }

    override fun initImmersionBar() {

    }

    @SingleClick
    override fun onClick(v: View?) {

    }
}
