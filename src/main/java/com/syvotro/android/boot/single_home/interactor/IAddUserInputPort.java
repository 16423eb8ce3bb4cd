/*
 * AddUserUseCase passes these nine strings unchanged to the gateway.
 */
package com.syvotro.android.boot.single_home.interactor;

public interface IAddUserInputPort {


    void addUser(String userCode, String userName,String idCard, String linkMobile, String imageUrl, String orgId,String orgCode,String orgFullCode,String idCardType);
}
