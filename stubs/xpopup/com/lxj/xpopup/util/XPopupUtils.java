// Stand-in for XPopup (not served by any registry): only the members this app calls.
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {
    private XPopupUtils() {
    }

    /** Width of the screen the context draws on, in pixels. */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
