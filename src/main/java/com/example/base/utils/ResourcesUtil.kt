package com.example.base.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable

/**
 * Access to the app's resources without a context; init(resources) must run first (MyApplication
 * does it on start).
 */
object ResourcesUtil {
    private lateinit var resources: Resources

    fun init(resources: Resources) {
        this.resources = resources
    }

    /** dp to pixels for the screen density, rounded. */
    fun dip2px(dpValue: Float): Int {
        return (dpValue * resources.displayMetrics.density + 0.5f).toInt()
    }

    fun getScreenWidth(): Int {
        return resources.displayMetrics.widthPixels
    }

    fun getColor(resId: Int): Int {
        return resources.getColor(resId, null)
    }

    fun getDrawable(resId: Int): Drawable? {
        return resources.getDrawable(resId, null)
    }
}
