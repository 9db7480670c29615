// Stand-in for AgentWeb (not served by any registry): only the members this app calls.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.URLUtil;

import java.util.List;

/** AgentWeb's URL handling: http(s) stays in the web view, other schemes go to other apps. */
public final class DefaultWebClient {
    /** How a link that another app handles is opened. */
    public enum OpenOtherPageWays { ASK }

    private DefaultWebClient() {
    }

    /** True when the web view must not load url itself. */
    static boolean handleUrl(final Activity activity, String url, boolean interceptUnknownUrl) {
        if (url == null || URLUtil.isNetworkUrl(url) || url.startsWith("about:")
                || url.startsWith("data:") || url.startsWith("javascript:") || url.startsWith("file:")) {
            return false;
        }
        final Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            return interceptUnknownUrl;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        List<?> handlers = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (handlers == null || handlers.isEmpty()) {
            // No app for this scheme: swallow it rather than showing a load error.
            return interceptUnknownUrl;
        }
        if (activity.isFinishing()) return true;
        // OpenOtherPageWays.ASK: the user confirms before leaving for the other app.
        new AlertDialog.Builder(activity)
                .setMessage("是否允许页面打开其他应用？")
                .setNegativeButton("取消", null)
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                })
                .show();
        return true;
    }
}
