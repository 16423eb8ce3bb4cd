/*
 * Holds one process-wide instance whose three executors are created when the class loads: a cached
 * pool for network work, a single-threaded scheduler, and an executor that posts to the main
 * looper. Both pools get their threads from a NamedThreadFactory given a name prefix and
 * background priority.
 */
package com.melvenex.canteen.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The app's thread pools: network work, scheduled ticks, and the main looper for UI work.
 */
public class ExecutorProvider {
    private static final ExecutorProvider INSTANCE = new ExecutorProvider();

    private final ExecutorService networkExecutor =
            Executors.newCachedThreadPool(new NamedThreadFactory("network-", Process.THREAD_PRIORITY_BACKGROUND));
    private final ScheduledExecutorService scheduledExecutor =
            Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("scheduled-", Process.THREAD_PRIORITY_BACKGROUND));
    /**
     * Each call creates a Handler on the main looper and posts the task, so tasks run on the main
     * thread in the order they were posted.
     */
    private final Executor uiExecutor = runnable -> new Handler(Looper.getMainLooper()).post(runnable);

    public static ExecutorProvider getInstance() {
        return INSTANCE;
    }

    public ExecutorService networkExecutor() {
        return networkExecutor;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduledExecutor;
    }

    public Executor uiExecutor() {
        return uiExecutor;
    }
}
