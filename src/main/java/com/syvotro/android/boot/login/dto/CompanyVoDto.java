package com.syvotro.android.boot.login.dto;

/**
 * The company found by its code: name, code, and the address of its own server.
 */
public class CompanyVoDto {
    public String meSupplierCode;
    public String meName;
    public String implemetnAddress;
}
