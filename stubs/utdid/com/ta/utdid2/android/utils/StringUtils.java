// Stand-in for utdid (the served artifact lacks these classes): only the members DualPreferences calls.
package com.ta.utdid2.android.utils;

public class StringUtils {
    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
