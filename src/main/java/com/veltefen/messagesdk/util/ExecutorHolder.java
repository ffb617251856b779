/*
 * Holds a single process-wide scheduled pool that the SDK's timed and background tasks share.
 */
package com.veltefen.messagesdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The SDK's one scheduler for connect tasks, resends and reconnects.
 */
public class ExecutorHolder {
    private static final ExecutorHolder instance = new ExecutorHolder();
    /**
     * With two threads, at most two tasks run at once; further due tasks wait for a free thread.
     */
    private final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(2);

    public static ExecutorHolder getInstance() {
        return instance;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }
}
