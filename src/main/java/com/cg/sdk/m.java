package com.cg.sdk;

import android.util.Log;

/**
 * The message SDK's log sink.
 */
public class m {
    public static m a = new m();

    public void a(int priority, String tag, String msg, Throwable tr) {
        Log.println(priority, tag, tr == null ? msg : msg + "\n" + Log.getStackTraceString(tr));
    }
}
