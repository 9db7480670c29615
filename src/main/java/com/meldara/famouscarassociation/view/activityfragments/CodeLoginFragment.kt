/*
 * Sets up the code-login screen. initView hides the title bar and adds fragment_codelogin, and
 * initData registers tv_get_code for clicks. When the launch extras carry key 1, the screen is
 * relabelled for phone verification and its bottom row is hidden.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseLoginFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.LoginAboutViewModel
import com.meldara.lib_common.util.fastclick.SingleClick

class CodeLoginFragment : BaseLoginFragment<LoginAboutViewModel>() {
    override fun initData() {
        super.initData()
        setOnClickListener(R.id.tv_get_code)
        // 1  手机验证
        if (intents?.extras?.getInt("key")?:0 == 1){
            // Missing extras or a missing key yield 0, so only an explicit 1 switches the labels.
            // Any other value keeps the layout's own texts.
            requireView().findViewById<TextView>(R.id.tv_title).text = "手机验证"
            requireView().findViewById<RTextView>(R.id.tv_login).text = "验证"
            requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        }
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_codelogin)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when(view?.id){
        }
    }

}
