// Stand-in for the monitor SDK's obfuscated settings helper com.taldarel.monitor.util.g.
package com.taldarel.monitor.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the SDK's switches in the app's SharedPreferences. */
public class g {

    private static final String NAME = "monitor";

    /** Stores the value; true when it differs from what was stored (or nothing was). */
    public static boolean a(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        boolean changed = !sp.contains(key) || sp.getBoolean(key, false) != value;
        sp.edit().putBoolean(key, value).apply();
        return changed;
    }

    public static boolean b(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
