/*
 * Callbacks for a face image upload; the success callback carries the stored path and url.
 */
package com.syvotro.android.boot.child.interactor;

public interface IUploadFaceImageOutputPort {
    void uploadFaceImageSuccess(String path, String url);
    void uploadFaceImageFailed(String errorMessage);
    void startRequest();
}
