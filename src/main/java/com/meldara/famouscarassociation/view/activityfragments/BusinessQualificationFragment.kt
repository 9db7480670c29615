/*
 * Loads two images for a business under the title 营业资质. initData installs a retry helper and calls
 * fetchData, which shows loading over ll_content and asks the view model. The observed bean then
 * switches back to the content, and Glide loads its business and bei_an fields into the two image
 * views.
 */
package com.meldara.famouscarassociation.view.activityfragments

import com.example.base.LoadViewHelper
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.BusinessQualificationBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BusinessQualificationViewModel
import com.meldara.lib_common.util.GlideUtil
import kotlinx.android.synthetic.main.fragment_businessqualification.*

class BusinessQualificationFragment: BaseNewFragment<BusinessQualificationViewModel>() {
    override fun dataObserver() {
        registerObserver(BusinessQualificationBean::class.java).observe(this){
            getLoadViewHelper()?.showContent()
            // Images load only while the fragment still has a context. Without one, the content is
            // shown but both images are skipped.
            context?.let { context ->
                GlideUtil.loadImg(it.business,image_business,context)
                GlideUtil.loadImg(it.bei_an,image_beian,context)
            }
        }
    }

    override fun initData() {
        setLoadViewHelper(object : LoadViewHelper(context){
            override fun action() {
                fetchData()
            }
        })
        fetchData()
    }
    private fun fetchData(){
        getLoadViewHelper()?.showLoading(ll_content)
        getMViewModel()?.fetchData()
    }

    override fun initView() {
        setTitle("营业资质")
        addView(R.layout.fragment_businessqualification)
    }

    // Every error, whatever its state, replaces ll_content with the error view, whose retry calls
    // fetchData again.
    override fun showError(state: Int, errorMsg: String) {
        getLoadViewHelper()?.showError(errorMsg,ll_content)
    }
}
