/*
 * Reads boolean and string values from the application's own manifest meta-data, returning the
 * caller's default whenever the value cannot be found; initHttp has an empty body and does
 * nothing.
 */
package com.meldara.lib_net

import android.content.Context
import android.content.pm.PackageManager

class HttpUtil {
    companion object {
        fun initHttp(host: String, baseUrl: String) {
        }

        fun getAppMetaDataBoolean(context: Context, metaName: String?, defaultValue: Boolean): Boolean {
            var value = defaultValue
            try {
                val appInfo = context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                // The elvis covers a manifest with no meta-data at all, where metaData is null; a
                // missing key is handled by the Bundle getter's own default.
                value = appInfo.metaData?.getBoolean(metaName, defaultValue) ?: defaultValue
            } catch (e: PackageManager.NameNotFoundException) {
                // A failed package lookup is only printed, so the default is returned.
                e.printStackTrace()
            }
            return value
        }

        fun getAppMetaDataString(context: Context, metaName: String?, defaultValue: String?): String? {
            var value = defaultValue
            try {
                val appInfo = context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                value = appInfo.metaData?.getString(metaName, defaultValue) ?: defaultValue
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return value
        }
    }
}
