package com.syvotro.android.boot.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import backend.Backend;

/**
 * Starts the app outside a test run: the backend stand-in on a free port (or args[0]), every request
 * sent there through canteen.server, then the launcher activity in Robolectric (LaunchScreens), which
 * saves PNGs under target/screenshots and prints the texts shown.
 */
public class LaunchApp {
    public static void main(String[] args) throws Exception {
        int port = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.setProperty("canteen.server", "http://127.0.0.1:" + port);
        System.out.println("LaunchApp: backend on http://127.0.0.1:" + port + "/");
        Result r = new JUnitCore().run(LaunchScreens.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println("LaunchApp: " + (r.wasSuccessful() ? "done" : "failed") + "; PNGs in "
                + System.getProperty("screenshots.dir", "target/screenshots"));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
