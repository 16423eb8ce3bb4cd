/*
 * Callbacks that show the progress and the outcome of a face-image URL update.
 */
package com.syvotro.android.boot.child.ui;

public interface IUpdateFaceImageUrlView {
    void startRequest();
    void endRequest();

    void updateImageSuccess();
    void updateImageFailed(String errMsg);
}
