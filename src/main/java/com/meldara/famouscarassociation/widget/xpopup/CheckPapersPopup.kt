/*
 * Displays a code card: onCreate fills in the title, the validity time and the electronic code
 * from the constructor values, then renders the code as a QR image. The values are fixed at
 * construction, so showing different data needs a new popup instance.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.meldara.famouscarassociation.R

//查看二维码
open class CheckPapersPopup(
    context: Context,
    private val titleName: String,
    private val validTime: String,
    private val code: String,
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_check_papers
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_title).text = titleName
        findViewById<TextView>(R.id.tv_time).text = "有效时间：$validTime"
        findViewById<TextView>(R.id.tv_code).text = "电子码 $code"
        // The code is 400×400 pixels and encodes code, the same value shown as text above.
        val bitmap = CodeUtils.createImage(code, 400, 400, null)
        findViewById<ImageView>(R.id.img_qr_code).setImageBitmap(bitmap)
    }
}
