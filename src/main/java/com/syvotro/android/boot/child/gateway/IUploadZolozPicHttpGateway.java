/*
 * Contract for submitting a bizId and zimId pair and receiving an UploadZolozPicResponse that
 * describes the outcome.
 */
package com.syvotro.android.boot.child.gateway;

import com.syvotro.android.boot.child.entity.UploadZolozPicResponse;

public interface IUploadZolozPicHttpGateway {
    UploadZolozPicResponse uplpadZolozPic(String bizId, String zimId, String supplierCode, String supplierId);
}
