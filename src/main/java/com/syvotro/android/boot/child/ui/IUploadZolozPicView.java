/*
 * Callbacks that show an upload of a Zoloz picture, its path, URL and errors.
 */
package com.syvotro.android.boot.child.ui;

public interface IUploadZolozPicView {
    void startRequest();
    void endRequest();
    void uploadZolozSuccess(String path);
    void uploadZolozFailed(String errMsg);
    void imageUrl(String url);
}
