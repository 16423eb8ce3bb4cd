/*
 * Callbacks for that submission; the success callback carries the returned path and url.
 */
package com.syvotro.android.boot.child.interactor;

public interface IUploadZolozPicOutputPort {
    void uploadZolozSuccess(String path, String url);
    void uploadZolozFailed(String errorMessage);
    void startRequest();
}
