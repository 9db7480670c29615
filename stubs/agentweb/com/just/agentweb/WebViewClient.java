// Stand-in for AgentWeb (not served by any registry): only the members this app calls.
package com.just.agentweb;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Base for the app's web view client. Its default behaviour is AgentWeb's: links to other apps
 * are handed on as configured, and a main-frame load error shows the error page.
 */
public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb agentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (agentWeb == null || request == null || request.getUrl() == null) return false;
        return DefaultWebClient.handleUrl(agentWeb.activity, request.getUrl().toString(), agentWeb.interceptUnknownUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (agentWeb != null && request != null && request.isForMainFrame()) agentWeb.showErrorPage();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (agentWeb != null) agentWeb.onPageFinished();
    }
}
