/*
 * Shows the about screen: the app version, links to the qualification and report pages, the user
 * agreement and privacy pages, and a manual update check. The check goes through the view model,
 * and its UpdateBean result arrives in dataObserver. That observer either offers a download or
 * says no update is needed.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import android.widget.TextView
import com.example.base.utils.AppUtil
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.MineViewModel
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_net.HttpUtil
import com.meldara.lib_upgrade.AppDownload
import com.meldara.lib_upgrade.bean.UpdateBean
import unnamed.toast

class AboutUsFragment : BaseNewFragment<MineViewModel>() {
    override fun dataObserver() {
        registerObserver(UpdateBean::class.java).observe(this) {
            // Unlike the main screen, a result with no update is reported by a toast, so a manual
            // check always gives feedback.
            if (it.need_update) {
                //有新版本 是否更新？
                DialogShowUtil.get().setOnConfirmListener {
                    // The download starts only while the fragment still has a context.
                    context?.run {
                        AppDownload.downloadApp(it.download_url ?: "", this)
                    }
                }.showDownload(context, it)
            } else {
                toast("已是最新版本，无需更新...")
            }
        }
    }
    override fun initData() {
        setOnClickListener(
            R.id.ll_businessqualificaion,
            R.id.ll_reportmessage,
            R.id.ll_checkversion,
            R.id.tv_fw,
            R.id.tv_ys
        )
        // The fragment's view must already exist when initData runs. The version name is read from
        // the installed app.
        view!!.findViewById<TextView>(R.id.tv_verson).text="当前版本："+ AppUtil.getAppVersionName(context)
    }

    override fun initView() {
        setTitle("关于我们")
        addView(R.layout.fragment_aboutus)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_businessqualificaion -> {
                startToFragmentActivity(BusinessQualificationFragment::class.java)
            }
            R.id.ll_reportmessage -> {
                startToFragmentActivity(ReportMessageFragment::class.java)
            }
            R.id.ll_checkversion -> {
                mViewModel?.checkUpdate(true)
            }
            R.id.tv_fw -> {
                // The page address is the HOST_PROTOCOL manifest meta-data value, followed by the
                // article path and a type that selects the user agreement. The next branch differs
                // only in its type.
                startToWebActivity(context?.let { HttpUtil.getAppMetaDataString(it, "HOST_PROTOCOL", "") }+"article/detail?type=agreement_user_android")
            }
            R.id.tv_ys -> {
                startToWebActivity(context?.let { HttpUtil.getAppMetaDataString(it, "HOST_PROTOCOL", "") }+"article/detail?type=privacy_user_android")
            }
        }
    }

}
