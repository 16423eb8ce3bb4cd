/*
 * Asks the HttpTools singleton's getBitmap for the getfile endpoint, sending the given URL as the
 * single "url" parameter.
 */
package com.syvotro.android.boot.user_list.gateway;

import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.http.zys.ZysHttpResponse;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.HashMap;
import java.util.Map;

public class HttpGetPrivateFaceGateway implements GetPrivateFaceGateway {

    private String API = "/base/api/v1/getfile";

    @Override
    public ZysHttpResponse<String> toGetPrivateFace(String faceUrl) {
        Map<String, String> param = new HashMap<>();
        param.put("url", faceUrl);
        HttpTools.getInstance().getBitmap(
                        HttpRequest.create()
                                .url(API)
                                .params(param)
                                .build()
        );

        // getBitmap's return value is not used, and the method returns null. GetPrivateFaceUseCase
        // treats a null result as a failure, so every call made through this class ends in
        // getPrivateFaceFailed.
        return null;
    }
}
