package com.syvotro.android.boot.login.interactor;

import com.syvotro.android.boot.login.dto.SupplierVoDto;

/**
 * startGetSupplier comes first, then either success or failure.
 */
public interface GetSupplierOutputPort {

    void startGetSupplier();

    void getSupplierSuccess(SupplierVoDto supplierVoDto);

    void getSupplierFailed();
}
