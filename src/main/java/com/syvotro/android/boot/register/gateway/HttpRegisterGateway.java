/*
 * Registers a user by posting the mobile number, password and verification code to the register
 * endpoint. The parsed reply is then reduced to a RegisterResponse.
 */
package com.syvotro.android.boot.register.gateway;

import com.syvotro.android.boot.register.dto.RegisterDto;
import com.syvotro.android.boot.register.entity.RegisterResponse;
import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.HashMap;
import java.util.Map;

public class HttpRegisterGateway implements IRegisterGateway {

    private HttpTools httpTool;
    private final String API = "/base/api/v1/mkb/user/register";

    public HttpRegisterGateway(HttpTools httpTool) {
        this.httpTool = httpTool;
    }

    @Override
    public RegisterResponse registerUser(String userName, String pwd,String mobileCode) {
        RegisterResponse response = new RegisterResponse();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", userName);
        params.put("loginPassword", pwd);
        params.put("mobileCode", mobileCode);
        // The post goes through the HttpTools.getInstance singleton with the relative API path.
        StringResponse stringResponse = HttpTools.getInstance().post(API, params);
        ZysHttpResponse<RegisterDto> dto = ZysApiUtil.parseResponse(stringResponse, RegisterDto.class);
        response.success = dto.success;
        // The error text is copied only on failure, so a successful response keeps errMassage
        // null.
        if (!dto.success) {
            response.errMassage = dto.errorMessage;
        }
        return response;
    }
}
