/*
 * Looks up a company by supplier code at an absolute URL. On success it returns the parsed data;
 * otherwise it returns null and keeps the server's error message in a field, which
 * getmErrorMessage exposes.
 */
package com.syvotro.android.boot.login.gateway;

import android.text.TextUtils;

import com.syvotro.android.boot.login.dto.CompanyVoDto;
import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.HashMap;
import java.util.Map;

public class HttpSearchCompanyGateway implements SearchCompanyGateway{

    private String API_SEARCH_COMPANY = "https://cms.example/base/api/v1/ImsOpenMerchant/getBySupplier";

    private HttpTools mHttpTool;
    /**
     * Set only when a lookup fails and never cleared, so after a later success it still holds the
     * earlier error.
     */
    private String mErrorMessage;

    public HttpSearchCompanyGateway(HttpTools httpTool) {
      this.mHttpTool = httpTool;
    }

    @Override
    public CompanyVoDto toSearchCompany(String companyNum) {
      Map<String, String> params = new HashMap<>();
      params.put("supplierCode", companyNum);
      StringResponse response = mHttpTool.post(API_SEARCH_COMPANY, params);
      ZysHttpResponse<CompanyVoDto> companyDto = ZysApiUtil.parseResponse(response, CompanyVoDto.class);
      // Success is judged only by an empty errorMessage, not by a success flag. A reply with no
      // error and no data therefore returns null and leaves mErrorMessage unchanged.
      if (TextUtils.isEmpty(companyDto.errorMessage)) {
          return companyDto.data;
      }
      mErrorMessage = companyDto.errorMessage;
      return null;
    }

    public String getmErrorMessage() {
        return mErrorMessage;
    }
}
