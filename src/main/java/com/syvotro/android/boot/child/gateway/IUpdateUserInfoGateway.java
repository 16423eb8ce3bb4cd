package com.syvotro.android.boot.child.gateway;

/**
 * Synchronous. The HTTP implementation does not send a blank idCard or linkMobile.
 */
public interface IUpdateUserInfoGateway {
    /**
     *
     * @param userId 用户ID
     * @param userName 名字
     * @param idCard 身份证
     * @param linkMobile 电话
     * @param imageUrl 人脸图片url
     * @param idCardType 身份证类型
     * @return 失败返回错误信息. 成功返回空
     */
    String updateUserInfo(String userId, String userName, String idCard, String linkMobile, String imageUrl, String idCardType);
}
