/*
 * Posted on the UI executor: startRequest, then success or failure, with no end callback.
 */
package com.syvotro.android.boot.single_home.interactor;

public interface ILogoutOutputPort {

    void logoutSuccess();

    void logoutFailed(String errorMessage);

    void startRequest();

}
