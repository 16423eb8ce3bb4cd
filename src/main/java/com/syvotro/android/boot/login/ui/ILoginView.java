/*
 * Callbacks the login screen implements for navigation, failure messages, loading state and the
 * submit button.
 */
package com.syvotro.android.boot.login.ui;

public interface ILoginView {
    void gotoHome();

    void loginFailed(String errorMsg);

    void enableButton();

    void disableButton();

    void startRequest();

    void endRequest();

    void finishLogin();
}
