package com.syvotro.android.boot.config;

/**
 * App settings: the privacy-policy consent. getInstance gives the preferences-backed singleton,
 * which must be init'ed with a context first.
 */
public interface AppConfig {

    static SpAppConfig getInstance() {
        return SpAppConfig.getInstance();
    }

    boolean isAuthPrivacyPolicy();

    void authPrivacyPolicy(boolean isAuth);
}
