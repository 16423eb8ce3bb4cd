/*
 * Starts a user profile update with identity, mobile and face image data.
 */
package com.syvotro.android.boot.child.interactor;

public interface IUpdateUserInfoInputPort {
    void updateUserInfo(String userId, String userName, String idcard, String linkMobile, String imageUrl, String idCardType);
}
