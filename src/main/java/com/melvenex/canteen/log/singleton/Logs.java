/*
 * Holds one shared Logger that writes info and warning messages to the Android log under the tag
 * canteen; get always returns that same instance.
 */
package com.melvenex.canteen.log.singleton;

import android.util.Log;

import com.melvenex.canteen.log.Logger;

/**
 * The app's logger, writing to the Android log.
 */
public class Logs {
    private static final String TAG = "canteen";
    private static final Logger LOGGER = new Logger() {
        @Override
        public void i(String message) {
            Log.i(TAG, message);
        }

        @Override
        public void w(String message) {
            Log.w(TAG, message);
        }
    };

    public static Logger get() {
        return LOGGER;
    }
}
