/*
 * Outcome of a get-user call: a success flag, an error message on failure, or the supplier info on
 * success.
 */
package com.syvotro.android.boot.login.entity;

public class UserInfoResponse {

  public boolean success;

  public String errorMsg;

  public UserInfoEntity userInfo;
}
