/*
 * Posts a new user's fields to the add-user endpoint. It returns an empty string when the reply
 * counts as done, or an error text otherwise, which AddUserUseCase checks with TextUtils.isEmpty.
 */
package com.syvotro.android.boot.single_home.gateway;

import android.text.TextUtils;

import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.HashMap;
import java.util.Map;

public class HttpAddUserGateway implements IAddUserGateway {

    private HttpTools httpTool;
    private final String API = "/base/api/v1/supplierUser/add";

    public HttpAddUserGateway(HttpTools httpTool) {
        this.httpTool = httpTool;
    }

    @Override
    public String addUser(String userCode, String userName, String idCard, String linkMobile, String imageUrl, String orgId, String orgCode, String orgFullCode, String idCardType) {
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("userName", userName);
        // The ID number and its type travel together: with an empty idCard neither key is sent, so
        // idCardType is dropped even if set.
        if(!TextUtils.isEmpty(idCard)){
            params.put("idCard", idCard);
            params.put("idCardType", idCardType);
        }
        // The contact number goes out under the key faceLinkmanMobile, and only when non-empty.
        if(!TextUtils.isEmpty(linkMobile)){
            params.put("faceLinkmanMobile", linkMobile);
        }
        // These keys are added even when the value is null; a HashMap accepts null values.
        params.put("faceImageUrl", imageUrl);
        params.put("orgId", orgId);
        params.put("orgCode", orgCode);
        params.put("orgFullCode", orgFullCode);

        StringResponse stringResponse = httpTool.post(API, params);
        ZysHttpResponse<String> dto = ZysApiUtil.parseResponse(stringResponse, String.class);
        String result = "";
        // A null parse result keeps the empty string, the same as success.
        if (dto != null) {
            if (!dto.success) {
                // A failed reply without a message still reports a failure.
                result = TextUtils.isEmpty(dto.errorMessage) ? "添加用户失败" : dto.errorMessage;
            }
        }

        return result;
    }
}
