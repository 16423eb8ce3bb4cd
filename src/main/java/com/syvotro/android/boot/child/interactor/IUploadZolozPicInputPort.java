/*
 * Starts submitting a bizId and zimId pair together with supplier details.
 */
package com.syvotro.android.boot.child.interactor;

public interface IUploadZolozPicInputPort {
    void uploadZolozPic(String bizId, String zimId, String supplierId, String supplierCode);
}
