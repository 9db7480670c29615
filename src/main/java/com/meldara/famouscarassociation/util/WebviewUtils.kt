/*
 * One call sets up the WebView and then loads the body. It turns JavaScript on, sets UTF-8, text
 * autosizing and a wide viewport, and wraps the content in a small HTML page whose viewport meta
 * and CSS fit it to the screen.
 */
package com.meldara.famouscarassociation.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.webkit.WebSettings
import android.webkit.WebViewClient

/**
 * Shows a server rich-text (HTML) body in an AdapteWebView, scaled to the screen width: images
 * never wider than the view, text wrapped.
 */
object WebviewUtils {

    @SuppressLint("SetJavaScriptEnabled")
    fun WebviewUtils(content: String?, webView: AdapteWebView, context: Context) {
        webView.settings.apply {
            javaScriptEnabled = true
            defaultTextEncodingName = "utf-8"
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        webView.setBackgroundColor(Color.TRANSPARENT)
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser app.
        webView.webViewClient = WebViewClient()
        // A null content gives an empty body, not the text "null".
        val html = "<html><head>" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
            "<style>body{margin:0;padding:0;word-wrap:break-word;color:#333333;font-size:15px;}" +
            "img,video{max-width:100% !important;height:auto !important;}</style>" +
            "</head><body>" + (content ?: "") + "</body></html>"
        // With a null base URL, relative image paths in content have nothing to resolve against,
        // so images need absolute URLs.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }
}
