/*
 * Gateway contract that records a face image url for a supplier user.
 */
package com.syvotro.android.boot.child.gateway;

public interface IUpdateFaceImageUrlGateway {
    /**
     * 更新url
     * @return 错误信息 成功：空
     */
    String updateFaceImageUrl(String supplierId, String supplierUserId, String faceImageUrl);
}
