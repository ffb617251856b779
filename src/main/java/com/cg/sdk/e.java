package com.cg.sdk;

import android.util.Log;

/**
 * The message SDK's log switch and format.
 */
public class e {
    public static boolean a = false;

    public static String a(String tag, String msg) {
        return "[" + tag + "] " + msg;
    }

    public static void b(String tag, String msg) {
        if (a) {
            Log.d("lpMessage", a(tag, msg));
        }
    }
}
