package com.syvotro.android.boot.login.gateway;

import com.syvotro.android.boot.login.entity.LoginResponse;

/**
 * The shown implementation never returns null; a failed parse gives success=false.
 */
public interface ILoginHttpGateway {

  /**
   * 登录
   * @param account 账号
   * @param password 密码
   * @return 登录结果
   */
  LoginResponse login(String account, String password);
}
