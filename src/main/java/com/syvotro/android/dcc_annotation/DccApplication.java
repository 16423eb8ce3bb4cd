/*
 * Application class that loads the native library "nc" on start, printing the stack trace instead
 * of crashing if linking fails.
 */
package com.syvotro.android.dcc_annotation;

import android.support.multidex.MultiDexApplication;

/**
 * @description DccApplication 自定义Application
 */

public class DccApplication extends MultiDexApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            System.loadLibrary("nc");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
