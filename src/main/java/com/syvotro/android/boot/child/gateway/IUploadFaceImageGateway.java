/*
 * Contract for sending a face bitmap and getting back an UploadZolozPicResponse with a success
 * flag, path and url.
 */
package com.syvotro.android.boot.child.gateway;

import android.graphics.Bitmap;

import com.syvotro.android.boot.child.entity.UploadZolozPicResponse;

public interface IUploadFaceImageGateway {
    UploadZolozPicResponse uploadFaceImageUrl(String supplierId, String supplierCode, Bitmap faceImg);
}
