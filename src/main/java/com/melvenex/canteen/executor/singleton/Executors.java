/*
 * Stateless singleton shortcuts over ExecutorProvider: background runs a task on the cached
 * network pool, ui posts it to the main looper, and delay runs it once on the scheduled thread
 * after delayMillis milliseconds.
 */
package com.melvenex.canteen.executor.singleton;

import com.melvenex.canteen.executor.ExecutorProvider;

import java.util.concurrent.TimeUnit;

/**
 * Shortcuts onto ExecutorProvider's pools.
 */
public class Executors {
    private static final Executors INSTANCE = new Executors();

    public static Executors getInstance() {
        return INSTANCE;
    }

    public void background(Runnable runnable) {
        ExecutorProvider.getInstance().networkExecutor().execute(runnable);
    }

    public void ui(Runnable runnable) {
        ExecutorProvider.getInstance().uiExecutor().execute(runnable);
    }

    public void delay(Runnable runnable, long delayMillis) {
        ExecutorProvider.getInstance().scheduledExecutor().schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
