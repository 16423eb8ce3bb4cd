/*
 * Posts a user profile update as string params to a fixed path. Optional identity and mobile
 * fields are added only when they are non-empty. Returns an empty string on success or an error
 * message on failure.
 */
package com.syvotro.android.boot.child.gateway;

import android.text.TextUtils;

import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.HashMap;
import java.util.Map;

public class HttpUpdateUserInfoGateway implements IUpdateUserInfoGateway {
    private HttpTools httpTool;
    private final String API = "/base/api/v1/supplierUser/update";

    public HttpUpdateUserInfoGateway(HttpTools httpTool) {
        this.httpTool = httpTool;
    }

    @Override
    public String updateUserInfo(String userId, String userName, String idCard, String linkMobile, String imageUrl, String idCardType) {
        Map<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("userName", userName);
        // idCardType is sent only together with a non-empty idCard, so an empty idCard drops both
        // keys.
        if(!TextUtils.isEmpty(idCard)){
            params.put("idCard", idCard);
            params.put("idCardType", idCardType);
        }
        // The mobile number goes under the faceLinkmanMobile key, and only when it is non-empty.
        if(!TextUtils.isEmpty(linkMobile)){
            params.put("faceLinkmanMobile", linkMobile);
        }
        params.put("faceImageUrl", imageUrl);
        StringResponse stringResponse = httpTool.post(API, params);
        ZysHttpResponse<String> dto = ZysApiUtil.parseResponse(stringResponse, String.class);
        // This stays empty unless a non-null reply has success false, so a null parse result also
        // returns empty.
        String result = "";
        if (dto != null) {
            if (!dto.success) {
                // A failed reply without a message still reports a failure.
                result = TextUtils.isEmpty(dto.errorMessage) ? "信息更新失败" : dto.errorMessage;
            }
        }
        return result;
    }
}
