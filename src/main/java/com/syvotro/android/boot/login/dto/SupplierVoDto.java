package com.syvotro.android.boot.login.dto;

/**
 * The supplier returned by getByCode at the company's address.
 */
public class SupplierVoDto {
    public String supplierId;
    public String supplierCode;
    public String supplierName;
}
