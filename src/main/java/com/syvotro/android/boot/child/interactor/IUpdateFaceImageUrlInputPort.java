/*
 * Starts storing a face image url for a given supplier user.
 */
package com.syvotro.android.boot.child.interactor;

public interface IUpdateFaceImageUrlInputPort {
    void updateFaceImageUrl(String supplierId, String supplierUserId, String faceImageUrl);
}
