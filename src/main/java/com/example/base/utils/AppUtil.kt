package com.example.base.utils

import android.content.Context
import android.content.pm.PackageInfo

/**
 * Facts about the installed app, read from the package manager.
 */
object AppUtil {

    fun getPackageInfo(context: Context): PackageInfo {
        return context.packageManager.getPackageInfo(context.packageName, 0)
    }

    /**
     * versionName of the installed package; "" without a context or when the package manager
     * has none.
     */
    fun getAppVersionName(context: Context?): String {
        if (context == null) return ""
        return try {
            getPackageInfo(context).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
