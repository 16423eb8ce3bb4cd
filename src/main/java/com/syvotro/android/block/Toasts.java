/*
 * Shows short toasts through one shared instance, using the context of whatever activity
 * Activities currently holds.
 */
package com.syvotro.android.block;

import android.widget.Toast;

import com.melvenex.canteen.activity.singleton.Activities;

/**
 * Short toasts on the current activity.
 */
public class Toasts {

    private static final Toasts instance = new Toasts();

    public static Toasts getInstance() {
        return instance;
    }

    public void show(String text) {
        Toast.makeText(Activities.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
