/*
 * Performs the login request by posting the account as userCode, plus an optional password. The
 * reply is parsed into a LoginDto envelope and turned into a LoginResponse. That response carries
 * either the JWT token, its expiry time and the user id, or the server's error message.
 */
package com.syvotro.android.boot.login.gateway;

import android.text.TextUtils;

import com.syvotro.android.boot.entity.UserInfo;
import com.syvotro.android.boot.login.dto.LoginDto;
import com.syvotro.android.boot.login.entity.LoginResponse;
import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.HashMap;
import java.util.Map;

public class HttpLoginGateway implements ILoginHttpGateway {

  private final String API = "/auth/api/v1/login";

  private HttpTools httpTool;

  public HttpLoginGateway(HttpTools httpTool) {
    this.httpTool = httpTool;
  }

  @Override
  public LoginResponse login(String account, String password) {
    Map<String, String> params = new HashMap<>();
    params.put("userCode", account);
    // An empty or null password is left out of the form entirely rather than sent blank; for
    // example, login("a01", "") posts only userCode=a01.
    if (!TextUtils.isEmpty(password)) {
      params.put("password", password);
    }
    // If parsing yields null, this object is returned untouched, so success stays false, errorMsg
    // stays null and callers get a message-less failure.
    LoginResponse loginResponse = new LoginResponse();
    StringResponse stringResponse = httpTool.post(API, params);
    ZysHttpResponse<LoginDto> dto = ZysApiUtil.parseResponse(stringResponse, LoginDto.class);
    if (dto != null) {
      loginResponse.success = dto.success;
      if (dto.success) {
        loginResponse.account = new UserInfo(
            dto.data.getJwtToken(),
            dto.data.getExpireTime(),
            dto.data.getUserId()
        );
      } else {
        loginResponse.errorMsg = dto.errorMessage;
      }
    }
    return loginResponse;
  }
}
