/*
 * Posts a bizId and zimId pair to a fixed path and maps the parsed reply onto an
 * UploadZolozPicResponse. On success it copies the data fields, and on failure it copies the error
 * message. Only these two keys go into the request params.
 */
package com.syvotro.android.boot.child.gateway;

import com.syvotro.android.boot.child.dto.UploadZolozPicDto;
import com.syvotro.android.boot.child.entity.UploadZolozPicResponse;
import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.HashMap;
import java.util.Map;

public class HttpUploadZolozPicGateWay implements IUploadZolozPicHttpGateway {
    private HttpTools httpTool;
    private final String API = "/base/api/v1/faceApp/uploadZolozPic";

    public HttpUploadZolozPicGateWay(HttpTools httpTool) {
        this.httpTool = httpTool;
    }

    @Override
    public UploadZolozPicResponse uplpadZolozPic(String bizId, String zimId, String supplierCode, String supplierId) {
        Map<String, String> params = new HashMap<>();
        params.put("bizId", bizId);
        params.put("zimId", zimId);
        // Default-initialised, so a null parse result returns success false with null fields
        // instead of null.
        UploadZolozPicResponse response = new UploadZolozPicResponse();
        StringResponse stringResponse = httpTool.post(API, params);
        ZysHttpResponse<UploadZolozPicDto> dto = ZysApiUtil.parseResponse(stringResponse, UploadZolozPicDto.class);
        if(dto!=null){
            response.success = dto.success;
            if(dto.success){
                response.message = dto.data.message;
                response.path = dto.data.path;
                response.result = dto.data.result;
                response.url = dto.data.url;
            }else {
                response.message = dto.errorMessage;
            }
        }

        return response;
    }
}
