/*
 * Starts a company lookup by its number; results arrive through SearchCompanyOutputPort.
 */
package com.syvotro.android.boot.login.interactor;

public interface SearchCompanyInputPort {

    /**
     * 搜索公司
     * @param companyNum
     */
    void toSearchCompany(String companyNum);
}
