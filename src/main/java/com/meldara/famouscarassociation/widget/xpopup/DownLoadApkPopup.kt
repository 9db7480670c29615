/*
 * Presents an available app update from an UpdateBean: its release time, description and version
 * label. An update button calls the overridable confirm hook and then closes the popup. Whether
 * the user can close the dialog without updating depends on the bean's force_update flag.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.lib_common.util.visible
import com.meldara.lib_upgrade.bean.UpdateBean

/**
 * 下载APK包
 *
 */
@SuppressLint("ViewConstructor")
open class DownLoadApkPopup : CenterPopupView {

    private lateinit var updateBean : UpdateBean

    constructor(
        context: Context, bean: UpdateBean,
    ) : super(context) {
        this.updateBean = bean
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_downloadapk

    override fun initPopupContent() {
        super.initPopupContent()
        // The close icon's visibility is driven by the inverse of force_update, so a forced update
        // shows no close icon to dismiss with.
        visible(findViewById<ImageView>(R.id.image_dismiss),!updateBean.force_update)
        findViewById<ImageView>(R.id.image_dismiss).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_time).text = "更新时间："+updateBean.release_at
        findViewById<TextView>(R.id.tv_desc).text = updateBean.desc
        // The version gets a "V" prefix, so version 2.1.0 is shown as V2.1.0.
        findViewById<RTextView>(R.id.tv_version).text = "V"+updateBean.version

        findViewById<RTextView>(R.id.tv_update).setOnClickListener {
            confirm()
            dismiss()
        }
    }

    open fun confirm() {}

}
