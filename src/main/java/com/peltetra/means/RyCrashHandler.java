/*
 * A single shared instance installs itself as the default uncaught-exception handler and remembers
 * the handler it replaced. On a crash it logs the thread name and the exception first, then passes
 * both on to that handler.
 */
package com.peltetra.means;

import android.app.Application;

import com.peltetra.utils.LogUtil;

/**
 * Logs an uncaught exception, then hands it on to the handler that was there before.
 */
public class RyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final RyCrashHandler instance = new RyCrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static RyCrashHandler getInstance() {
        return instance;
    }

    public void init(Application application) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // This guards against a second init call. Without it, previous would become this handler,
        // and a crash would call itself over and over.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtil.e("RyCrashHandler", "uncaught exception in " + thread.getName(), throwable);
        // When no handler was set before init, the exception is only logged here.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
