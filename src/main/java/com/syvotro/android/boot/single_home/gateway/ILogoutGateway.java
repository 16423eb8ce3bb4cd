/*
 * LogoutUseCase treats an empty return as success, other text as the error.
 */
package com.syvotro.android.boot.single_home.gateway;

public interface ILogoutGateway {

    /**
     * 登出
     * @param token
     */
    String logout(String token);
}
