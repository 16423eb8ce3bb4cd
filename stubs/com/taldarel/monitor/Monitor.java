// Stand-in for the monitor SDK's obfuscated com.taldarel.monitor.Monitor, which can't be had.
package com.taldarel.monitor;

import android.content.Context;

/** The SDK's entry point. It holds a context only once initialised, which this app never does. */
public class Monitor {

    private static final Monitor INSTANCE = new Monitor();

    private Context context;

    public static Monitor getInstance() {
        return INSTANCE;
    }

    /** The context of the initialised SDK, or null. */
    public Context a() {
        return context;
    }
}
