/*
 * One-time library setup: the event bus clears automatically and keeps observers always active,
 * and ZXing loads display settings from a context.
 */
package com.meldara.lib_common.util

import android.content.Context

import com.jeremyliao.liveeventbus.LiveEventBus
import com.uuzuche.lib_zxing.activity.ZXingLibrary

object InitUtil {
    fun initLiveBus() {
        LiveEventBus.config()
            .autoClear(true)
            .lifecycleObserverAlwaysActive(true)
    }

    fun initZxinglibrary(context: Context) {
        ZXingLibrary.initDisplayOpinion(context)
    }
}
