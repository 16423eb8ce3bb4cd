// Stand-in for the monitor SDK's obfuscated log helper com.taldarel.monitor.util.e.
package com.taldarel.monitor.util;

import android.util.Log;

/** The SDK's log. */
public class e {

    private static final String TAG = "Monitor";

    public static void c(String msg) {
        Log.w(TAG, msg);
    }
}
