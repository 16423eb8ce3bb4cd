/*
 * Callbacks run on the UI executor: startRequest first, then either success or failure.
 */
package com.syvotro.android.boot.user_list.interactor;

public interface GetPrivateFaceOutputPort {

    void startRequest();
    void getPrivateFaceSuccess(String localFacePath);
    void getPrivateFaceFailed(String errorMsg);
}
