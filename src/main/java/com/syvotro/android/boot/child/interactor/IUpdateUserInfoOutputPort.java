/*
 * Callbacks reporting the start, success or failure of a user info update.
 */
package com.syvotro.android.boot.child.interactor;

public interface IUpdateUserInfoOutputPort {
    void updateUserInfoSuccess();
    void updateUserInfoFailed(String errorMessage);
    void startRequest();
}
