// Stand-in for AgentWeb (not served by any registry): only the members this app calls.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A real WebView, in a frame added to the given parent, with an optional progress line on top and
 * an error page shown when the main frame fails to load.
 */
public class AgentWeb {
    public enum SecurityType {
        /** Java objects handed to pages must expose @JavascriptInterface methods. */
        STRICT_CHECK
    }

    final Activity activity;
    final WebView webView;
    final PermissionInterceptor permissionInterceptor;
    final boolean interceptUnknownUrl;
    private final FrameLayout frame;
    private final ProgressBar indicator;
    private final int errorLayout;
    private final int errorClickId;
    private View errorView;
    private boolean errorShown;
    private final JsInterfaceHolder jsInterfaceHolder;
    private final WebLifeCycle webLifeCycle;

    private AgentWeb(AgentBuilder b) {
        activity = b.activity;
        permissionInterceptor = b.permissionInterceptor;
        interceptUnknownUrl = b.interceptUnknownUrl;
        errorLayout = b.errorLayout;
        errorClickId = b.errorClickId;

        frame = new FrameLayout(activity);
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (b.useDefaultIndicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setVisibility(View.GONE);
            int height = (int) (3 * activity.getResources().getDisplayMetrics().density + 0.5f);
            frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            indicator = null;
        }
        WebViewClient client = b.webViewClient != null ? b.webViewClient : new WebViewClient();
        client.agentWeb = this;
        webView.setWebViewClient(client);
        WebChromeClient chrome = b.webChromeClient != null ? b.webChromeClient : new WebChromeClient();
        chrome.agentWeb = this;
        webView.setWebChromeClient(chrome);
        if (b.parentLayoutParams != null) b.parent.addView(frame, b.parentLayoutParams);
        else b.parent.addView(frame);

        jsInterfaceHolder = new JsInterfaceHolder(webView, b.securityType);
        webLifeCycle = new WebLifeCycle(webView);
    }

    public static AgentBuilder with(Activity activity) {
        if (activity == null) throw new NullPointerException("activity can not be null");
        return new AgentBuilder(activity);
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /** Goes one page back; false when there is no page to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** Back key goes one page back when it can; true when the key was used. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    void load(String url) {
        if (url != null) webView.loadUrl(url);
    }

    void onProgress(int progress) {
        if (indicator == null) return;
        indicator.setProgress(progress);
        indicator.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    void showErrorPage() {
        errorShown = true;
        if (errorView == null && errorLayout != 0) {
            errorView = LayoutInflater.from(activity).inflate(errorLayout, frame, false);
            View clickView = errorClickId == -1 ? errorView : errorView.findViewById(errorClickId);
            if (clickView != null) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorShown = false;
                        webView.reload();
                    }
                });
            }
            frame.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (errorView != null) errorView.setVisibility(View.VISIBLE);
    }

    void onPageFinished() {
        if (indicator != null) indicator.setVisibility(View.GONE);
        if (!errorShown && errorView != null) errorView.setVisibility(View.GONE);
    }

    /** Collects the settings; createAgentWeb() builds the web view into the parent. */
    public static class AgentBuilder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams parentLayoutParams;
        boolean useDefaultIndicator;
        WebChromeClient webChromeClient;
        WebViewClient webViewClient;
        PermissionInterceptor permissionInterceptor;
        int errorLayout;
        int errorClickId = -1;
        SecurityType securityType;
        boolean interceptUnknownUrl;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.parentLayoutParams = lp;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            useDefaultIndicator = true;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            permissionInterceptor = interceptor;
            return this;
        }

        /** layoutRes is shown over the page when the main frame fails; clicking clickViewId (-1: anywhere) reloads. */
        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            errorClickId = clickViewId;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        /** ASK (the only way) is also what links to other apps always do here: the user confirms first. */
        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /** Links with a scheme no installed app handles are dropped instead of loaded. */
        public AgentBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            if (parent == null) throw new NullPointerException("ViewGroup is null, please check your parameters");
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
