package com.syvotro.android.boot.login.entity;

import com.syvotro.android.boot.entity.UserInfo;

/**
 * account is set on success, errorMsg on failure.
 */
public class LoginResponse {
    public boolean success;
    public String errorMsg;
    public UserInfo account;
}
