// Stand-in for AgentWeb (not served by any registry): only the members this app calls.
package com.just.agentweb;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

/**
 * Base for the app's web chrome client. Its default behaviour is AgentWeb's: page progress drives
 * the indicator, and a page's location request goes through the PermissionInterceptor.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
    AgentWeb agentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (agentWeb != null) agentWeb.onProgress(newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        boolean allow = false;
        if (agentWeb != null) {
            PermissionInterceptor interceptor = agentWeb.permissionInterceptor;
            if (interceptor == null || !interceptor.intercept(agentWeb.webView.getUrl(), permissions, "Location")) {
                allow = Build.VERSION.SDK_INT < 23 || agentWeb.activity.checkSelfPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            }
        }
        callback.invoke(origin, allow, false);
    }
}
