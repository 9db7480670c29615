/*
 * Builds a view URI for each navigation request and sends it as an ACTION_VIEW intent through
 * open. The address or place name, and the city where used, is percent-encoded by encode, and this
 * app's package name is passed as the source. App schemes are pinned to their map app's package,
 * so only that app can answer. The web variants leave the intent unpinned so a browser takes it,
 * and they read the last result of LocationUtil for the region and the start point. The
 * is*Installed checks let callers pick which open method to use first.
 */
package com.meldara.lib_map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Navigation through the installed map apps (Baidu, Gaode, Tencent, checked by package name), or
 * through Baidu's web map in a browser when none is installed.
 */
public class MapUtil {
    /**
     * These package names also go to open, where setPackage limits the intent to that app.
     */
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    public static boolean isBaiduMapInstalled(Context context) {
        return isInstalled(context, PN_BAIDU_MAP);
    }

    public static boolean isGdMapInstalled(Context context) {
        return isInstalled(context, PN_GAODE_MAP);
    }

    public static boolean isTencentMapInstalled(Context context) {
        return isInstalled(context, PN_TENCENT_MAP);
    }

    /**
     * A null context counts as not installed; any other answer comes from asking PackageManager,
     * where NameNotFoundException means the package is absent.
     */
    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Baidu Maps app: driving route to the address. */
    public static void openBaiDuNaviSearch(Context context, String address) {
        // encode turns a null address into an empty parameter and spaces into '+', so "No 5 Road"
        // is sent as "No+5+Road".
        String uri = "baidumap://map/direction?destination=" + encode(address)
                + "&mode=driving&src=" + context.getPackageName();
        open(context, uri, PN_BAIDU_MAP);
    }

    /** Gaode (Amap) app: driving route plan to the address. */
    public static void openGaoDeNaviSearch(Context context, String address) {
        String uri = "amapuri://route/plan/?dname=" + encode(address) + "&dev=0&t=0&sourceApplication="
                + context.getPackageName();
        open(context, uri, PN_GAODE_MAP);
    }

    /** Tencent Maps app: search for the address. */
    public static void openTencentMapSearch(Context context, String address) {
        String uri = "qqmap://map/search?keyword=" + encode(address) + "&referer=" + context.getPackageName();
        open(context, uri, PN_TENCENT_MAP);
    }

    /** Baidu web map in a browser: places matching the keyword in the current city. */
    public static void openBaiduWebNaviSearch(Context context, String address) {
        String url = "https://api.map.baidu.com/place/search?query=" + encode(address)
                + "&region=" + encode(currentCity()) + "&output=html&src=" + context.getPackageName();
        open(context, url, null);
    }

    /**
     * Baidu web map in a browser: driving directions from the current position (when located) to
     * the given point.
     */
    public static void openBaiduWebNavi(Context context, double lat, double lng, String name) {
        if (context == null) {
            return;
        }
        // The position is used only when the last result succeeded and both coordinates are set;
        // isSuccess is a Boolean that may be null, and Boolean.TRUE.equals treats null as a
        // failure.
        LocationHelperBean here = LocationUtil.Companion.getLocationDetail();
        String origin;
        if (here != null && Boolean.TRUE.equals(here.isSuccess) && here.latitude != null && here.longitude != null) {
            // Only the label is encoded; the "latlng:" prefix and the "|name:" separator stay
            // literal so the web map can split them.
            origin = "latlng:" + here.latitude + "," + here.longitude + "|name:" + encode("我的位置");
        } else {
            origin = encode("我的位置");
        }
        // The doubles are appended as Java prints them, so lat 39.9 and lng 116.4 give
        // "latlng:39.9,116.4".
        String url = "https://api.map.baidu.com/direction?origin=" + origin
                + "&destination=latlng:" + lat + "," + lng + "|name:" + encode(name)
                + "&mode=driving&region=" + encode(currentCity()) + "&output=html&src=" + context.getPackageName();
        open(context, url, null);
    }

    private static String currentCity() {
        LocationHelperBean here = LocationUtil.Companion.getLocationDetail();
        return here == null || here.city == null ? "" : here.city;
    }

    /**
     * With a null packageName the intent stays implicit, so any app that handles the URL, usually
     * a browser, can open it.
     */
    private static void open(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到可打开的地图应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * UTF-8 is a charset every Java runtime must support, so the empty-string fallback is not
     * expected to run.
     */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
