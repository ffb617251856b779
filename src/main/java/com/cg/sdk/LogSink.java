/*
 * Writes to logcat at the given priority. When a throwable is passed, its stack trace is appended
 * after a newline.
 */
package com.cg.sdk;

import android.util.Log;

/**
 * The message SDK's log sink.
 */
public class LogSink {
    public static LogSink instance = new LogSink();

    public void println(int priority, String tag, String msg, Throwable tr) {
        Log.println(priority, tag, tr == null ? msg : msg + "\n" + Log.getStackTraceString(tr));
    }
}
