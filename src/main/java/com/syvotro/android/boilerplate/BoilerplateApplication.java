/*
 * Application entry point that first runs the parent class's startup, then initializes the
 * presentation singleton with this application.
 */
package com.syvotro.android.boilerplate;

import com.syvotro.android.dcc_annotation.DccApplication;
import com.syvotro.android.presentation_util.PresentationApp;

public class BoilerplateApplication extends DccApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        PresentationApp.getInstance().init(this);
    }
}
