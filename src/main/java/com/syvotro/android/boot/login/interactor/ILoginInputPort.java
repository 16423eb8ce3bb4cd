/*
 * Entry point that starts a login with an account and password; progress and results arrive
 * through ILoginOutputPort.
 */
package com.syvotro.android.boot.login.interactor;

public interface ILoginInputPort {

  void login(String account, String password);
}
