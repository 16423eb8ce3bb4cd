/*
 * Uploads a face bitmap as an image part named file to a fixed path, with the stored account's
 * jwtToken in the Authorization header. The parsed reply is mapped onto an UploadZolozPicResponse:
 * on success the data fields are copied, and on failure the error message is copied.
 */
package com.syvotro.android.boot.child.gateway;

import android.graphics.Bitmap;

import com.syvotro.android.boot.child.dto.UploadZolozPicDto;
import com.syvotro.android.boot.child.entity.UploadZolozPicResponse;
import com.syvotro.android.boot.login.ui.UserInfoStorage;
import com.melvenex.canteen.activity.singleton.Activities;
import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

public class HttpUploadFaceImageGateway implements IUploadFaceImageGateway {
    private HttpTools httpTool;
    private final String API = "/base/api/v1/facePay/uploadPic";

    public HttpUploadFaceImageGateway(HttpTools httpTool) {
        this.httpTool = httpTool;
    }

    @Override
    public UploadZolozPicResponse uploadFaceImageUrl(String supplierId, String supplierCode, Bitmap faceImg) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // The token is read at each call from the account that UserInfoStorage returns for the
        // current Activities context.
        HttpRequest request = builder.header("Authorization", UserInfoStorage.getInstance(Activities.getInstance().getContext()).getAccount().jwtToken)
                .image("file", faceImg)
                .url(API)
                .build();
        // Created before the request, so a null parse result still returns an object with success
        // false and every string null.
        UploadZolozPicResponse response = new UploadZolozPicResponse();
        // This gateway builds its own HttpRequest and posts it through the underlying tool from
        // getHttpTool, rather than using the params form of post.
        StringResponse stringResponse = httpTool.getHttpTool().post(request);

        ZysHttpResponse<UploadZolozPicDto> dto = ZysApiUtil.parseResponse(stringResponse, UploadZolozPicDto.class);
        if(dto!=null){
            response.success = dto.success;
            // On success every field comes from dto.data; on failure only message is set, from
            // errorMessage.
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
