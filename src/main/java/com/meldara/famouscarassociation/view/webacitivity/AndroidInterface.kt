package com.meldara.famouscarassociation.view.webacitivity

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * The object WebActivity hands to its pages as the JavaScript name "android". WebActivity adds it
 * under AgentWeb's STRICT_CHECK, which refuses an object without a @JavascriptInterface method, so
 * it offers pages one call: showing a message as a toast (pages call it off the main thread).
 */
class AndroidInterface {
    @JavascriptInterface
    fun toast(msg: String) {
        Handler(Looper.getMainLooper()).post { unnamed.toast(msg) }
    }
}
