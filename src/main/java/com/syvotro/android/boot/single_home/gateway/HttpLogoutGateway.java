/*
 * Posts the session token to the logout endpoint and maps the reply to an empty string on success
 * or an error text otherwise. Unlike the other gateways here, a reply that cannot be parsed counts
 * as failure and returns the default logout-failed text.
 */
package com.syvotro.android.boot.single_home.gateway;

import android.text.TextUtils;

import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.HashMap;
import java.util.Map;

public class HttpLogoutGateway implements ILogoutGateway {

    private HttpTools httpTool;

    public HttpLogoutGateway(HttpTools httpTool) {
        this.httpTool = httpTool;
    }

    private final String API = "/auth/api/v1/loginOut";

    @Override
    public String logout(String token) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        StringResponse stringResponse = httpTool.post(API, param);
        ZysHttpResponse<String> dto = ZysApiUtil.parseResponse(stringResponse, String.class);
        if (dto != null) {
            if (dto.success) {
                return  "";
            } else {
                return TextUtils.isEmpty(dto.errorMessage) ? "退出登录失败" : dto.errorMessage;
            }
        }

        // Reached only when parsing returned null.
        return "退出登录失败";
    }

}
