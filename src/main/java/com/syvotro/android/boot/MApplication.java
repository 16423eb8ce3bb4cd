/*
 * Application subclass whose startup does nothing beyond the framework default.
 */
package com.syvotro.android.boot;

import android.app.Application;

public class MApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

    }
}
