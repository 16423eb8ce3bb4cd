/*
 * Passes the URL-update use case's events on to a view, and hides the loading state before it
 * reports the result. For example, uploadSuccess calls endRequest and then updateImageSuccess.
 */
package com.syvotro.android.boot.child.ui;

import com.syvotro.android.boot.child.interactor.IUpdateFaceImageUrlOutputPort;

public class UpdateFaceImageUrlPresenter implements IUpdateFaceImageUrlOutputPort {
    private IUpdateFaceImageUrlView view;

    public UpdateFaceImageUrlPresenter(IUpdateFaceImageUrlView view) {
        this.view = view;
    }

    @Override
    public void startRequest() {
        view.startRequest();
    }

    @Override
    public void uploadSuccess() {
        view.endRequest();
        view.updateImageSuccess();
    }

    @Override
    public void uploadFailed(String errMsg) {
        view.endRequest();
        view.updateImageFailed(errMsg);
    }
}
