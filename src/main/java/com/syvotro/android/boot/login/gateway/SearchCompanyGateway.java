package com.syvotro.android.boot.login.gateway;

import com.syvotro.android.boot.login.dto.CompanyVoDto;

/**
 * Looks a company up by its code. Null means not found or failure.
 */
public interface SearchCompanyGateway {
    CompanyVoDto toSearchCompany(String companyNum);
}
