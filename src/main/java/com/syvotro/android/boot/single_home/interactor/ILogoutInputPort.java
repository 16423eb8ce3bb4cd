/*
 * LogoutUseCase ignores a repeat call while a logout is running.
 */
package com.syvotro.android.boot.single_home.interactor;

public interface ILogoutInputPort {

    void logout(String token);
}
