package com.syvotro.android.boot.login.gateway;

/**
 * Resets a password with an SMS code. Returns an empty string on success, or an error message.
 */
public interface IForgetPwdGateway {
    String forgetPwd(String mobile, String mobileCode, String pwd);
}
