/*
 * Holds top-level helpers: a confirm-then-dial flow for phone numbers, a check that treats null,
 * empty and the literal text "null" as missing, and a masker that hides the middle digits of a
 * phone number.
 */
package com.meldara.famouscarassociation.util

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import unnamed.toast

/**
 * 电话工具类
 */
fun callPhone(context: FragmentActivity, phoneNum: String?) {
    // Missing numbers stop here with a toast, before any dialog or permission request.
    if (phoneNum.isNullString()) {
        Toast.makeText(context, "电话号码错误", Toast.LENGTH_LONG).show()
        return
    }
    val tipDialog = AlertDialog.Builder(context)
    tipDialog.setTitle("是否拨打电话！")
    tipDialog.setMessage(phoneNum)
    tipDialog.setPositiveButton("拨打") { dialog: DialogInterface, _: Int ->
        dialog.dismiss()
        // The permission request runs only after the user confirms; ACTION_CALL dials without
        // further UI, so CALL_PHONE has to be granted first.
        PermissionX.init(context).permissions(Manifest.permission.CALL_PHONE).onExplainRequestReason { _, _ ->

        }.request { allGranted, _, _ ->
            if (allGranted) {
                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNum"))
                context.startActivity(intent)
            } else {
                toast("请打开通话权限")
            }
        }
    }
    tipDialog.setNegativeButton("取消") { dialog: DialogInterface, _: Int ->
        dialog.dismiss()
    }
    tipDialog.create().show()
}


/**
 * JvmName keeps this function's JVM signature apart from the extension below, which also compiles
 * to a static method taking a String.
 */
@JvmName("isNullStringOf")
fun isNullString(str: String?): Boolean = str.isNullString()

fun String?.isNullString(): Boolean {
    return this == null || this.isEmpty() || "" == this || "null" == this
}

fun phoneChange(phone: String): String {
    var masked = ""
    // Numbers of 11 or more characters keep the first 3 and last 4, e.g. "13812345678" becomes
    // "138****5678"; shorter input returns an empty string.
    if (phone.length > 10) {
        val head = phone.substring(0, 3)
        val tail = phone.substring(phone.length - 4, phone.length)
        masked = head + "****" + tail
    }
    return masked
}
