/*
 * Keeps the privacy-policy consent flag in the private "app_config" SharedPreferences and answers
 * reads from an in-memory copy. init must run before either AppConfig method because it creates
 * the memory copy, the preferences and the editor. It also seeds the memory copy from disk,
 * defaulting to false. Writes update memory first and then queue an asynchronous apply to disk.
 */
package com.syvotro.android.boot.config;

import android.content.Context;
import android.content.SharedPreferences;

public class SpAppConfig implements AppConfig {

    private static final String KEY_IS_AUTH = "app_config_is_auth";
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static SpAppConfig instance = null;
    private MemoryAppConfig memoryAppConfig;
    private SharedPreferences sharedPreferences;
    /**
     * One editor is obtained in init and reused for every write.
     */
    private SharedPreferences.Editor edit;

    protected static SpAppConfig getInstance() {
        if (instance == null) {
            instance = new SpAppConfig();
        }
        return instance;
    }

    public void init(Context context) {
        memoryAppConfig = new MemoryAppConfig();
        sharedPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();
        memoryAppConfig.authPrivacyPolicy(sharedPreferences.getBoolean(KEY_IS_AUTH, false));
    }

    @Override
    public boolean isAuthPrivacyPolicy() {
        return memoryAppConfig.isAuthPrivacyPolicy();
    }

    @Override
    public void authPrivacyPolicy(boolean isAuth) {
        // Memory is updated before the disk write, so isAuthPrivacyPolicy returns the new value at
        // once. apply then persists it in the background without reporting a result.
        memoryAppConfig.authPrivacyPolicy(isAuth);
        edit.putBoolean(KEY_IS_AUTH, isAuth);
        edit.apply();
    }
}
