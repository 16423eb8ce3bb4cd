/*
 * Supplier identity used by the login flow, built by copying the three supplier fields from a
 * UserInfoDto.
 */
package com.syvotro.android.boot.login.entity;

import com.syvotro.android.boot.login.dto.UserInfoDto;

public class UserInfoEntity {

  public String supplierId;

  public String supplierCode;

  public String supplierName;

  /**
   * The dto must be non-null; its field values are copied as-is, nulls included.
   */
  public UserInfoEntity(UserInfoDto userInfoDto) {
    supplierId = userInfoDto.supplierId;
    supplierCode = userInfoDto.supplierCode;
    supplierName = userInfoDto.supplierName;
  }
}
