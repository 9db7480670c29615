package com.meldara.lib_upgrade.utils

import android.content.Context
import java.io.File

/**
 * Where downloaded APKs are kept.
 */
object FileHelper {

    /**
     * The "apk" folder in the app's external cache (internal cache when there is none), created if
     * needed; the path ends with a separator so a file name can be appended.
     */
    fun getDownloadApkCachePath(context: Context): String {
        val base = context.externalCacheDir ?: context.cacheDir
        val dir = File(base, "apk")
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath + File.separator
    }
}
