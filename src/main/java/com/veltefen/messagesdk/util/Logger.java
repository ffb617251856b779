/*
 * Writes to the platform log under one tag, prefixing each message with the name of the method
 * that logged it. Warn and error are on by default, debug and info off.
 */
package com.veltefen.messagesdk.util;

import android.util.Log;

/**
 * The message SDK's log, each level switched on its own (MessageSDK.setDebug switches all).
 */
public class Logger {
    private static final String TAG = "MessageSDK";
    public static boolean debugEnabled = false;
    public static boolean infoEnabled = false;
    public static boolean verboseEnabled = false;
    public static boolean warnEnabled = true;
    public static boolean errorEnabled = true;

    private static String caller(String msg) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // 0 getStackTrace, 1 caller, 2 the level method, 3 the method that logged
        String method = trace.length > 3 ? trace[3].getMethodName() : "";
        return method + ": " + msg;
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, caller(msg));
        }
    }

    public static void info(String msg) {
        if (infoEnabled) {
            Log.i(TAG, caller(msg));
        }
    }

    public static void warn(String msg) {
        if (warnEnabled) {
            Log.w(TAG, caller(msg));
        }
    }

    public static void error(String msg) {
        if (errorEnabled) {
            Log.e(TAG, caller(msg));
        }
    }

    public static void logException(Exception e) {
        if (errorEnabled) {
            // String.valueOf turns a null message into "null", and passing the exception logs its
            // stack trace too.
            Log.e(TAG, caller(String.valueOf(e.getMessage())), e);
        }
    }
}
