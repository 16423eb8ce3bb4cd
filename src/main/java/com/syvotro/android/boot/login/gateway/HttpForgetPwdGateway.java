/*
 * Builds the form parameters for the forgot-password API, posts them and turns the parsed reply
 * into the result the interface promises: an empty string or an error text.
 */
package com.syvotro.android.boot.login.gateway;

import android.text.TextUtils;

import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the phone number, the SMS code and the new password.
 */
public class HttpForgetPwdGateway implements IForgetPwdGateway {

    private HttpTools httpTool;
    private final String API = "/base/api/v1/mkb/user/forgetPwd";

    public HttpForgetPwdGateway(HttpTools httpTool) {
        this.httpTool = httpTool;
    }

    @Override
    public String forgetPwd(String mobile, String mobileCode, String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("mobileCode", mobileCode);
        params.put("loginPassword", pwd);
        StringResponse stringResponse = httpTool.post(API, params);
        ZysHttpResponse<String> dto = ZysApiUtil.parseResponse(stringResponse, String.class);
        if (dto != null) {
            // Success gives "". A failure with an empty or null message falls back to the fixed
            // failure text.
            return dto.success ? "" : TextUtils.isEmpty(dto.errorMessage) ? "密码重置失败" : dto.errorMessage;
        }
        // Reached when the reply cannot be parsed, so that case also gives the fixed failure text.
        return "密码重置失败";
    }
}
