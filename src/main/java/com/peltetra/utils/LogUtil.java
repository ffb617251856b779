/*
 * Logs the SDK's lines through android.util.Log and puts the channel tag, in brackets, before each
 * message. The static helpers use TAG when no tag is given. The instance methods that Tinker calls
 * first fill in their format arguments, then go through the same prefixing path.
 */
package com.peltetra.utils;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * SDK log. Every line carries {@link #channelTag}; c() is the flow log and is always on.
 * An instance is also Tinker's log implementation (TinkerInstaller.setLogIml).
 */
public class LogUtil implements TinkerLog.TinkerLogImp {
    private static final String TAG = "RySDK";
    /**
     * Read on every call, so a change applies from the next line on; with "cn", the message
     * "start" is logged as "[cn] start".
     */
    public static String channelTag = "";

    private static String line(String msg) {
        return "[" + channelTag + "] " + msg;
    }

    public static void c(String msg) {
        Log.i(TAG, line(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, line(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, line(msg));
    }

    public static void e(String msg, Throwable tr) {
        e(TAG, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, line(msg), tr);
    }

    private static String format(String fmt, Object... obj) {
        // With no arguments the text is returned as it is, so a lone "%" in a plain message is not
        // parsed as a format and cannot throw.
        return obj == null || obj.length == 0 ? fmt : String.format(fmt, obj);
    }

    @Override
    public void v(String tag, String fmt, Object... obj) {
        Log.v(tag, line(format(fmt, obj)));
    }

    @Override
    public void i(String tag, String fmt, Object... obj) {
        Log.i(tag, line(format(fmt, obj)));
    }

    @Override
    public void w(String tag, String fmt, Object... obj) {
        Log.w(tag, line(format(fmt, obj)));
    }

    @Override
    public void d(String tag, String fmt, Object... obj) {
        d(tag, format(fmt, obj));
    }

    @Override
    public void e(String tag, String fmt, Object... obj) {
        e(tag, format(fmt, obj));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String fmt, Object... obj) {
        e(tag, format(fmt, obj), tr);
    }
}
