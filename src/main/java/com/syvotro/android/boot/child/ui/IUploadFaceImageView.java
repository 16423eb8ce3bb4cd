/*
 * Callbacks that show an upload of a face image, its stored path, its URL and any error.
 */
package com.syvotro.android.boot.child.ui;

public interface IUploadFaceImageView {
    void startRequest();
    void endRequest();
    void uploadFaceImageSuccess(String path);
    void imageUrl(String url);
    void uploadFaceImageFailed(String errMsg);
}
