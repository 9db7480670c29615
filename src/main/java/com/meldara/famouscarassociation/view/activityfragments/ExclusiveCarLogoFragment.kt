/*
 * Shows a static screen titled for applying for an exclusive car logo; it only inflates its layout
 * and loads no data.
 */
package com.meldara.famouscarassociation.view.activityfragments

import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.EmptyViewModel

class ExclusiveCarLogoFragment : BaseNewFragment<EmptyViewModel>() {

    override fun initData() {}

    override fun initView() {
        setTitle("申请专属车标")
        addView(R.layout.fragment_exclusive_car_logo)
    }
}
