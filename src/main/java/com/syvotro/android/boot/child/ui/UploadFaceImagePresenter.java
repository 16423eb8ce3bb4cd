/*
 * Passes the face-image upload use case's events on to a view, hides the loading state first, and
 * always hands over a URL before the result.
 */
package com.syvotro.android.boot.child.ui;

import com.syvotro.android.boot.child.interactor.IUploadFaceImageOutputPort;

public class UploadFaceImagePresenter implements IUploadFaceImageOutputPort {
    private IUploadFaceImageView view;

    public UploadFaceImagePresenter(IUploadFaceImageView view) {
        this.view = view;
    }

    @Override
    public void startRequest() {
        view.startRequest();
    }

    @Override
    public void uploadFaceImageSuccess(String path, String imageUrl) {
        view.endRequest();
        // The URL must reach the view before the success call, because PicCollectionPiece reads
        // the stored URL in uploadFaceImageSuccess.
        view.imageUrl(imageUrl);
        view.uploadFaceImageSuccess(path);
    }

    @Override
    public void uploadFaceImageFailed(String errMsg) {
        view.endRequest();
        // Clears the view's URL so that no earlier URL is left after a failed upload.
        view.imageUrl("");
        view.uploadFaceImageFailed(errMsg);
    }
}
