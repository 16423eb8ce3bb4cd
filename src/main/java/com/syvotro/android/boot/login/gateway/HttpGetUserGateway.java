/*
 * Fetches the signed-in user's supplier info by posting to the get-user path with no parameters.
 * The parsed envelope is then mapped into a UserInfoResponse. The call blocks the calling thread,
 * so LoginUseCase runs it on its task executor.
 */
package com.syvotro.android.boot.login.gateway;

import com.syvotro.android.boot.login.dto.UserInfoDto;
import com.syvotro.android.boot.login.entity.UserInfoEntity;
import com.syvotro.android.boot.login.entity.UserInfoResponse;
import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

public class HttpGetUserGateway implements IGetUserHttpGateway{

  private final String API = "/base/api/v1/auth/getUser";

  private HttpTools httpTool;

  public HttpGetUserGateway(HttpTools httpTool) {
    this.httpTool = httpTool;
  }

  @Override
  public UserInfoResponse getUser() {
    // If parsing yields null, these defaults are returned unchanged: success false and both
    // errorMsg and userInfo null. Callers then see a failure with no message.
    UserInfoResponse userInfoResponse = new UserInfoResponse();
    StringResponse stringResponse = httpTool.post(API);
    ZysHttpResponse<UserInfoDto> dto = ZysApiUtil
        .parseResponse(stringResponse, UserInfoDto.class);
    if (dto != null) {
      userInfoResponse.success = dto.success;
      if (dto.success) {
        // Only success replies reach this line, and the entity constructor reads dto.data's fields
        // directly.
        userInfoResponse.userInfo = new UserInfoEntity(dto.data);
      } else {
        userInfoResponse.errorMsg = dto.errorMessage;
      }
    }
    return userInfoResponse;
  }
}
