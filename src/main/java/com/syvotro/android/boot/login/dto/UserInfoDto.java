/*
 * Wire shape of the supplier data in the get-user reply, filled in by response parsing.
 */
package com.syvotro.android.boot.login.dto;

public class UserInfoDto {

  public String supplierId;

  public String supplierCode;

  public String supplierName;
}
