package com.melvenex.canteen.activity.singleton;

import android.app.Activity;
import android.content.Context;

/**
 * The activity that hosts the app's pieces, set by it when it is created.
 */
public class Activities {

    private static final Activities instance = new Activities();

    private Activity activity;

    public static Activities getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }
}
