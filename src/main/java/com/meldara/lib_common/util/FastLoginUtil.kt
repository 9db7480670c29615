package com.meldara.lib_common.util

import android.os.SystemClock

/**
 * Guards the "token expired, log in again" redirect: when several requests fail together only the
 * first one within INTERVAL ms may open the login screen.
 */
object FastLoginUtil {
    private const val INTERVAL = 2000L
    private var lastTime = 0L
    private var everCalled = false

    /** True when no login redirect was allowed in the last INTERVAL ms; records this one. */
    @Synchronized
    fun isFastLogin(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val allowed = !everCalled || now - lastTime >= INTERVAL
        if (allowed) {
            everCalled = true
            lastTime = now
        }
        return allowed
    }
}
