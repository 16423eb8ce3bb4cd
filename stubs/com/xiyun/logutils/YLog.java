// Stand-in for the log library's com.xiyun.logutils.YLog, which can't be had.
package com.xiyun.logutils;

import android.util.Log;

/** Writes to Android's log. */
public class YLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
