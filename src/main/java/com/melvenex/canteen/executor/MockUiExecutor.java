/*
 * Runs each submitted task immediately and synchronously on the calling thread.
 */
package com.melvenex.canteen.executor;

import java.util.concurrent.Executor;

public class MockUiExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        r.run();
    }
}
