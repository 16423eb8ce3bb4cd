/*
 * Lookup callbacks: startRequestSearchCompany comes first, then either searchCompanySuccess with
 * the found company or searchCompanyFailed, which carries no reason.
 */
package com.syvotro.android.boot.login.interactor;

import com.syvotro.android.boot.login.dto.CompanyVoDto;

public interface SearchCompanyOutputPort {

    void startRequestSearchCompany();

    void searchCompanySuccess(CompanyVoDto companyVoDto);

    void searchCompanyFailed();
}
