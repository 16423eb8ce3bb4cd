/*
 * Listener callback that receives the bitmap when a face capture succeeds.
 */
package com.syvotro.android.boot.face.interactor;

import android.graphics.Bitmap;

public interface FaceCollectOutputPort {
    void faceCollectSuccess(Bitmap faceBitmap);
}
