/*
 * Starts uploading a face bitmap on behalf of a supplier.
 */
package com.syvotro.android.boot.child.interactor;

import android.graphics.Bitmap;

public interface IUploadFaceImageInputPort {
    void uploadFaceImage(String supplierId, String supplierCode, Bitmap faceImg);
}
