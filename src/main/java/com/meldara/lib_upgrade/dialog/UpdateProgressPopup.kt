/*
 * When the popup shows, it downloads downLoadUrl into the APK cache directory under a fixed file
 * name, moving the progress bar and an out-of-100 label with each progress callback. On success
 * the saved file goes to AppUtils.installApk and the popup stays open; on failure the URL is
 * opened with a VIEW intent and the popup is dismissed.
 */
package com.meldara.lib_upgrade.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import com.lxj.xpopup.core.CenterPopupView
import com.meldara.lib_net.HttpBuilder
import com.meldara.lib_upgrade.R
import com.meldara.lib_upgrade.utils.AppUtils
import com.meldara.lib_upgrade.utils.FileHelper

import java.io.File

@SuppressLint("SetTextI18n")
class UpdateProgressPopup(context: Context, var downLoadUrl: String) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.downloading_layout
    }

    /**
     * The download starts anew each time onShow runs.
     */
    override fun onShow() {
        super.onShow()
        val tv_progress = findViewById<TextView>(R.id.tv_progress)
        val pb = findViewById<ContentLoadingProgressBar>(R.id.pb)
        val downloadApkCachePath = FileHelper.getDownloadApkCachePath(context)
        val apkName = "zhihuiyun.apk"
        // This is plain concatenation, so the cache path must end with a separator for the file to
        // land inside that directory.
        val absolutePath = downloadApkCachePath+apkName
        HttpBuilder.downloadFile(
            downLoadUrl,
            absolutePath,
            progress = { progress ->
                pb.progress = progress
                tv_progress.text = "$progress/100"
            }, success = { path ->
                AppUtils.installApk(context, File(path))

            }, fail = {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val uri = Uri.parse(downLoadUrl)
                intent.data = uri
                context.startActivity(intent)
                dismiss()
            })
    }
}
