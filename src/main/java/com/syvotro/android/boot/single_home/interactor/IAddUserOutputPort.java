/*
 * Posted on the UI executor in the order startRequest, one outcome, endRequest.
 */
package com.syvotro.android.boot.single_home.interactor;

public interface IAddUserOutputPort {

    void addUserSuccess();

    void addUserFailed(String errorMessage);

    void startRequest();

    void endRequest();
}
