package com.syvotro.android.boot.login.gateway;

import com.syvotro.android.boot.login.dto.SupplierVoDto;

/**
 * Checks the supplier of a company at the given absolute URL. Null means failure.
 */
public interface GetSupplierGateway {
    SupplierVoDto toGetSupplier(String supplierCode, String url);
}
