/*
 * Shows a centered download popup for the given URL that back press, outside touches and dragging
 * cannot close; the popup starts the download itself once shown.
 */
package com.meldara.lib_upgrade

import android.content.Context

import com.lxj.xpopup.XPopup
import com.meldara.lib_upgrade.dialog.UpdateProgressPopup

object AppDownload {

    fun downloadApp(downloadUrl: String, context: Context) {
        XPopup.Builder(context)
            .dismissOnBackPressed(false) //按退出键能否关闭弹窗
            .dismissOnTouchOutside(false) //点击| 触摸外部时让弹窗消失
            .enableDrag(false)
            .asCustom(
                UpdateProgressPopup(
                    context,
                    downloadUrl
                )
            )
            .show()
    }

}
