/*
 * Posts the supplier code to the absolute URL it is handed and parses the reply as a
 * SupplierVoDto. On success it returns the data. Otherwise it returns null and keeps the server's
 * message for getmErrorMessage.
 */
package com.syvotro.android.boot.login.gateway;

import com.syvotro.android.boot.login.dto.SupplierVoDto;
import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the supplier code to the absolute URL it is handed (the company's own address).
 */
public class HttpGetSupplierGateway implements GetSupplierGateway {

    private HttpTools mHttpTool;
    private String mErrorMessage;

    public HttpGetSupplierGateway(HttpTools httpTool) {
        this.mHttpTool = httpTool;
    }

    @Override
    public SupplierVoDto toGetSupplier(String supplierCode, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("supplierCode", supplierCode);
        StringResponse response = mHttpTool.post(url, params);
        ZysHttpResponse<SupplierVoDto> dto = ZysApiUtil.parseResponse(response, SupplierVoDto.class);
        // A successful reply with null data returns null, which GetSupplierUseCase treats as
        // failure.
        if (dto != null && dto.success) {
            return dto.data;
        }
        // An unparseable reply stores null. Each failure overwrites the previous message, and a
        // success leaves the old one in place.
        mErrorMessage = dto == null ? null : dto.errorMessage;
        return null;
    }

    public String getmErrorMessage() {
        return mErrorMessage;
    }
}
