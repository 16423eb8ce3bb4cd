package com.syvotro.android.boot;

import java.io.IOException;

import backend.Backend;

/**
 * Starts the backend stand-in on a free port and sends every request of the HTTP library there
 * (canteen.server). Call start() before a test and stop() after it.
 */
public final class TestBackend {
    public static Backend backend;
    public static int port;

    public static Backend start() throws IOException {
        backend = new Backend();
        port = backend.start(0);
        System.setProperty("canteen.server", "http://127.0.0.1:" + port);
        return backend;
    }

    public static void stop() {
        System.clearProperty("canteen.server");
        backend.stop();
    }
}
