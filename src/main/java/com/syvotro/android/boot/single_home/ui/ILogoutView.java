/*
 * Callbacks a screen implements so LogoutPresenter can report progress and outcome.
 */
package com.syvotro.android.boot.single_home.ui;

public interface ILogoutView {
    void startRequest();
    void endRequest();
    void logoutSuccess();
    void logoutFailed(String errMsg);
}
