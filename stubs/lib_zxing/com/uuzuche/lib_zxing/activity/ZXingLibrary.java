// Stand-in for lib_zxing (not served by any registry): only the members this app calls.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/** Library setup: records the screen metrics the library's views size themselves by. */
public class ZXingLibrary {
    static int screenWidth;
    static int screenHeight;
    static float density;

    public static void initDisplayOpinion(Context context) {
        if (context == null) return;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }
}
