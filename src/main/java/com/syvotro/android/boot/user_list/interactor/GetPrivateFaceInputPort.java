/*
 * Entry point for requesting a face file; results come back through GetPrivateFaceOutputPort.
 */
package com.syvotro.android.boot.user_list.interactor;

public interface GetPrivateFaceInputPort {

    public void toGetPrivateFace(String faceUrl);
}
