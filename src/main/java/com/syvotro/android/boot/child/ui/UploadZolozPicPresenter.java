/*
 * Passes the Zoloz picture upload use case's events on to a view, hiding the loading state before
 * it reports the result.
 */
package com.syvotro.android.boot.child.ui;

import com.syvotro.android.boot.child.interactor.IUploadZolozPicOutputPort;

public class UploadZolozPicPresenter implements IUploadZolozPicOutputPort {
    private IUploadZolozPicView view;

    public UploadZolozPicPresenter(IUploadZolozPicView view) {
        this.view = view;
    }

    @Override
    public void startRequest() {
        view.startRequest();
    }

    @Override
    public void uploadZolozSuccess(String path, String imageUrl) {
        view.endRequest();
        // Here the path callback runs first and the URL is handed over only after it returns, so
        // the view must not expect the new URL inside uploadZolozSuccess.
        view.uploadZolozSuccess(path);
        view.imageUrl(imageUrl);
    }

    @Override
    public void uploadZolozFailed(String errMsg) {
        view.endRequest();
        view.uploadZolozFailed(errMsg);
        view.imageUrl("");
    }
}
