/*
 * Contract for a face-capture hub: listeners register and unregister as output ports, and a
 * captured face bitmap is reported through faceCollectSuccess.
 */
package com.syvotro.android.boot.face.interactor;

import android.graphics.Bitmap;

public interface FaceCollectInputPort {
    void addOutputPort(FaceCollectOutputPort outputPort);
    void removeOutputPort(FaceCollectOutputPort outputPort);
    void faceCollectSuccess(Bitmap faceBitmap);
}
