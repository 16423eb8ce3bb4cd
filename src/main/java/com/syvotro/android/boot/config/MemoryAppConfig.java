package com.syvotro.android.boot.config;

/**
 * Keeps the settings in memory only; SpAppConfig reads through it.
 */
public class MemoryAppConfig implements AppConfig {

    private boolean isAuthPrivacyPolicy;

    @Override
    public boolean isAuthPrivacyPolicy() {
        return isAuthPrivacyPolicy;
    }

    @Override
    public void authPrivacyPolicy(boolean isAuth) {
        isAuthPrivacyPolicy = isAuth;
    }
}
