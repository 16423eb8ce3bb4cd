/*
 * Callers treat an empty or null return as success and any other text as the error to show.
 */
package com.syvotro.android.boot.single_home.gateway;

public interface IAddUserGateway {

    String addUser(String userCode,String userName,String idCard,String linkMobile,String imageUrl,String orgId,String orgCode,String orgFullCode,String idCardType);
}
