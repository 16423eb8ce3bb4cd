/*
 * Callbacks that LoginUseCase posts to its UI executor. startRequest comes first; then either
 * loginFailed, or setHttpHeader and saveLoginInfo, followed by gotoHome or loginFailed once the
 * user info request finishes.
 */
package com.syvotro.android.boot.login.interactor;

import com.syvotro.android.boot.login.entity.LoginResponse;
import com.syvotro.android.boot.login.entity.UserInfoEntity;

public interface ILoginOutputPort {

  void startRequest();

  void loginFailed(String errorMsg);

  void setHttpHeader(LoginResponse response);

  void saveLoginInfo(String account, String password);

  void gotoHome(UserInfoEntity userInfo);
}
