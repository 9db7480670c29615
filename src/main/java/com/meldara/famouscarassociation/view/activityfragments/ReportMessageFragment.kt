/*
 * Shows a static report-information screen: initView sets the title and inflates its layout, and
 * initData does nothing.
 */
package com.meldara.famouscarassociation.view.activityfragments

import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.EmptyViewModel

class ReportMessageFragment: BaseNewFragment<EmptyViewModel>() {
    override fun initData() {

    }

    override fun initView() {
        setTitle("举报信息")
        addView(R.layout.fragment_reportmessage)
    }
}
