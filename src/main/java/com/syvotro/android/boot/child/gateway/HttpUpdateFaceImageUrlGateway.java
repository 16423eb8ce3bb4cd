/*
 * Posts a supplier id, supplier user id and face image url to a fixed path. The parsed reply
 * becomes a single string: empty for success, or an error message for failure. A null parse result
 * also comes back as the empty string.
 */
package com.syvotro.android.boot.child.gateway;

import android.text.TextUtils;

import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.HashMap;
import java.util.Map;

public class HttpUpdateFaceImageUrlGateway implements IUpdateFaceImageUrlGateway {
    private HttpTools httpTool;
    private final String API = "/base/api/v1/supplier/user/updateFaceImageUrl";

    public HttpUpdateFaceImageUrlGateway(HttpTools httpTool) {
        this.httpTool = httpTool;
    }

    @Override
    public String updateFaceImageUrl(String supplierId, String supplierUserId, String faceImageUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("supplierId", supplierId);
        params.put("supplierUserId", supplierUserId);
        params.put("faceImageUrl", faceImageUrl);
        StringResponse stringResponse = httpTool.post(API, params);
        ZysHttpResponse<String> dto = ZysApiUtil.parseResponse(stringResponse, String.class);
        // This stays empty unless a non-null reply has success false. UpdateFaceImageUrlUseCase
        // reads the empty string as success.
        String result = "";
        if (dto != null) {
            if (!dto.success) {
                // Only a failed reply replaces the empty result with its error message, or with a
                // fixed one when it has none.
                result = TextUtils.isEmpty(dto.errorMessage) ? "照片采集失败" : dto.errorMessage;
            }
        }
        return result;
    }
}
