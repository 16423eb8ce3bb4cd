package com.melvenex.canteen.executor;

import android.os.Process;

/**
 * Sets the thread priority of its factory, then runs the task.
 */
class PriorityRunnable implements Runnable {
    private final NamedThreadFactory factory;
    private final Runnable runnable;

    PriorityRunnable(NamedThreadFactory factory, Runnable runnable) {
        this.factory = factory;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        Process.setThreadPriority(factory.priority);
        runnable.run();
    }
}
