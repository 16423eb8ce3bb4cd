/*
 * Posts a phone number to the verification endpoint and turns the parsed reply into one string.
 * The string is empty when the call is taken as done, otherwise it is an error text for display.
 * GetSimCodeUseCase branches on this empty-or-message result.
 */
package com.syvotro.android.boot.sim_code.gateway;

import android.text.TextUtils;

import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.HashMap;
import java.util.Map;

public class HttpGetSimCodeGateway implements IGetSimCodeGateway {

    private HttpTools httpTool;
    /**
     * Relative path handed to HttpTools.post together with the form parameters.
     */
    private final String API = "/base/api/v1/verification";

    public HttpGetSimCodeGateway(HttpTools httpTool) {
        this.httpTool = httpTool;
    }

    @Override
    public String getSimCode(String phoneNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        StringResponse stringResponse = httpTool.post(API, params);
        ZysHttpResponse<String> dto = ZysApiUtil.parseResponse(stringResponse, String.class);
        // If parsing yields null, no branch is taken and the method falls through to the empty
        // string, the same value a successful reply gives.
        if (dto != null) {
            if (!dto.success) {
                // A failed reply without a message still reports a failure.
                return TextUtils.isEmpty(dto.errorMessage) ? "获取验证码失败" : dto.errorMessage;
            }
        }

        return "";
    }
}
