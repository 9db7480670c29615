/*
 * Keeps at most one loading dialog per NetDialog instance, showing a message above a spinner from
 * R.layout.http_dialog. Both public methods are synchronized on the instance, so one call's reads
 * and replacements of the dialog and aviLoading fields cannot interleave with another's.
 */
package com.meldara.lib_net

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import com.wang.avi.AVLoadingIndicatorView

class NetDialog {

    private var dialog: Dialog? = null
    private var aviLoading: AVLoadingIndicatorView? = null

    @Synchronized
    fun hideLoading() {
        // A dialog that exists but is not showing is left in place here and is later replaced by
        // showLoading.
        if (dialog != null && dialog!!.isShowing) {
            if (aviLoading != null) {
                aviLoading!!.hide()
            }
            dialog!!.dismiss()
            dialog!!.cancel()
            // Dropping both references makes the next showLoading build a new Dialog.
            aviLoading = null
            dialog = null
        }
    }

    /**
     * dialog样式的loading
     *
     * @param canCancel true：可以取消，false：不可取消
     */
    @SuppressLint("InflateParams")
    @Synchronized
    fun showLoading(text: String, context: Context, canCancel: Boolean = true) {
        try {
            val isAttach: Boolean = if (dialog?.context != null) {
                dialog?.context == context
            } else {
                false
            }
            if (dialog != null && dialog!!.isShowing && isAttach) {
                // Cancelling a visible dialog of the same context makes the check below build a
                // fresh Dialog, while a visible dialog from another context is kept and receives
                // the new view.
                dialog!!.cancel()
            }
            val view = LayoutInflater.from(context).inflate(R.layout.http_dialog, null)
            val textView = view.findViewById<TextView>(R.id.content_tv)
            aviLoading = view.findViewById(R.id.avi)
            textView.text = text
            // A dialog that is not showing, perhaps one built for a finished activity, is replaced
            // by one for this context.
            if (dialog == null || !dialog!!.isShowing) {
                dialog = Dialog(context)
            }
            dialog!!.setContentView(view)
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setCancelable(canCancel)
            dialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
