/*
 * Blocking gateway that returns the current user's supplier info; LoginUseCase calls it on its
 * task executor after a successful login.
 */
package com.syvotro.android.boot.login.gateway;

import com.syvotro.android.boot.login.entity.UserInfoResponse;

public interface IGetUserHttpGateway {

  UserInfoResponse getUser();
}
