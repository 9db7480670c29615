package com.example.base.utils

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.fastjson.JSON

/**
 * App-wide SharedPreferences ("app_preferences"). Objects are stored as fastjson JSON under their
 * class name, the same way the HTTP layer reads beans.
 */
object PreferenceUtils {
    private const val FILE_NAME = "app_preferences"

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getValue(context: Context, key: String, defValue: Boolean): Boolean {
        return prefs(context).getBoolean(key, defValue)
    }

    @JvmStatic
    fun setValue(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    /**
     * The object last saved for this class, or null when none was saved (or it can't be read).
     */
    @JvmStatic
    fun <T> getObject(context: Context, clazz: Class<T>): T? {
        val json = prefs(context).getString(clazz.name, null) ?: return null
        return try {
            JSON.parseObject(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Saves the object under its class name; null removes nothing and saves nothing.
     */
    @JvmStatic
    fun setObject(context: Context, obj: Any?) {
        if (obj == null) return
        prefs(context).edit().putString(obj.javaClass.name, JSON.toJSONString(obj)).apply()
    }
}
