/*
 * Decides how to show a message: text that starts with { or [ and parses is re-printed as JSON
 * with a four-space indent, and anything else, including text that fails to parse, is kept as
 * given. The optional header is placed first, and the result is logged at debug level one line at
 * a time between a top border and a bottom border.
 */
package com.meldara.lib_net;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a JSON text indented, framed by lines, under the given tag; text that is not JSON is logged
 * as it is.
 */
public class PrintJsonUtil {
    private static final String LINE = "╔═══════════════════════════════════════════════════════════════════════════════════════";
    private static final String END = "╚═══════════════════════════════════════════════════════════════════════════════════════";

    public static void printJson(String tag, String msg, String headString) {
        String message;
        // String.valueOf turns a null message into "null", so a missing body still shows up in the
        // log.
        if (TextUtils.isEmpty(msg)) {
            message = String.valueOf(msg);
        } else {
            try {
                String trimmed = msg.trim();
                if (trimmed.startsWith("{")) {
                    message = new JSONObject(trimmed).toString(4);
                } else if (trimmed.startsWith("[")) {
                    message = new JSONArray(trimmed).toString(4);
                } else {
                    message = msg;
                }
            } catch (JSONException e) {
                message = msg;
            }
        }
        Log.d(tag, LINE);
        String text = (TextUtils.isEmpty(headString) ? "" : headString + "\n") + message;
        // Each line is its own log call, prefixed with a bar, so the frame stays aligned and a
        // long JSON body is not one oversized entry.
        for (String line : text.split("\n")) {
            Log.d(tag, "║ " + line);
        }
        Log.d(tag, END);
    }
}
