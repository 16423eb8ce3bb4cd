/*
 * Callbacks reporting the start, success or failure of a face image url update.
 */
package com.syvotro.android.boot.child.interactor;

public interface IUpdateFaceImageUrlOutputPort {
    void uploadSuccess();
    void uploadFailed(String errorMessage);
    void startRequest();
}
