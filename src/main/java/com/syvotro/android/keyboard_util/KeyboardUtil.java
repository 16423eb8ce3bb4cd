/*
 * Asks the input method manager to hide the soft keyboard from the current activity's window,
 * through the single shared instance.
 */
package com.syvotro.android.keyboard_util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melvenex.canteen.activity.singleton.Activities;

/**
 * Hides the soft keyboard of the current activity.
 */
public class KeyboardUtil {

    private static final KeyboardUtil instance = new KeyboardUtil();

    public static KeyboardUtil getInstance() {
        return instance;
    }

    public void hideKeyboard() {
        Activity activity = Activities.getInstance().getActivity();
        View focus = activity.getCurrentFocus();
        // Any view of the window carries the window's token, so the decor view serves when no view
        // has focus.
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }
}
