/*
 * Sends debug lines to logcat under one fixed tag, with the caller's tag in brackets in front. It
 * does this only while the static enabled flag is true.
 */
package com.cg.sdk;

import android.util.Log;

/**
 * The message SDK's log switch and format.
 */
public class MessageLog {
    public static boolean enabled = false;

    public static String format(String tag, String msg) {
        return "[" + tag + "] " + msg;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d("lpMessage", format(tag, msg));
        }
    }
}
