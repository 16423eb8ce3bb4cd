/*
 * Fetches one page of users by posting filter parameters to the supplier user list endpoint
 * through the injected Http tool. ZysApiUtil parses the reply into a UserListDto, and that is
 * turned into a UserListResponse. The post hands back its StringResponse directly, so the request
 * runs on the caller's thread; UserListRecordsUseCase therefore calls this from its task executor.
 * The optional filters are sent only when set. start and the limit are always sent.
 */
package com.syvotro.android.boot.user_list.gateway;

import android.text.TextUtils;

import com.syvotro.android.boot.user_list.dto.UserDto;
import com.syvotro.android.boot.user_list.dto.UserListDto;
import com.syvotro.android.boot.user_list.entity.UserEntity;
import com.syvotro.android.boot.user_list.entity.UserListResponse;
import com.melvenex.canteen.http.Http;
import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpUserListRecordGateway implements UserListRecordGateway {

    private String API = "/base/api/v1/supplierUser/list";
    private Http mHttpTool;

    public HttpUserListRecordGateway(Http httpTool) {
        this.mHttpTool = httpTool;
    }

    @Override
    public UserListResponse toGetUserList(int faceStatus, String userName, String orgFullCode, String orgId,
                                            String start) {
        UserListResponse userListResponse = new UserListResponse();
        Map<String, String> params = new HashMap<>();
        // Zero or below means "no face filter". For example, 0 omits the parameter, while 2 sends
        // "2".
        if (faceStatus > 0) {
            params.put("faceStatus", String.valueOf(faceStatus));
        }
        // TextUtils.isEmpty treats null and "" alike, so either value leaves this filter out.
        if (!TextUtils.isEmpty(userName)) {
            params.put("userName", userName);
        }
        if (!TextUtils.isEmpty(orgFullCode)) {
            params.put("orgFullCode", orgFullCode);
        }
        if (!TextUtils.isEmpty(orgId)) {
            params.put("orgId", orgId);
        }
        // start is put in as given, even when null. UserListRecordsUseCase passes its current page
        // number here.
        params.put("start", start);
        // Page size is fixed at 20. UserListRecordsUseCase marks the last page when a reply has
        // fewer items than Page.getItemPerPage, so the two sizes must agree.
        params.put("limit", "20");
        StringResponse stringResponse = mHttpTool.post(API, params);
        ZysHttpResponse<UserListDto> httpResponse = ZysApiUtil.parseResponse(
                stringResponse, UserListDto.class);

        if (httpResponse.success) {
            userListResponse.total = httpResponse.data.getTotal();
            userListResponse.userList = new ArrayList<>();
            userListResponse.success = true;

            // Each UserDto becomes one UserEntity, in reply order.
            for (UserDto dto : httpResponse.data.getList()) {
                UserEntity entity = new UserEntity(dto);
                userListResponse.userList.add(entity);
            }
        } else {
            // On failure, userList stays null and total stays 0, so callers must check success
            // first.
            userListResponse.success = false;
            userListResponse.errorMsg = httpResponse.errorMessage;
        }
        return userListResponse;
    }
}
