/*
 * Contract for fetching a private face file by URL, returning a string-typed response.
 */
package com.syvotro.android.boot.user_list.gateway;

import com.melvenex.canteen.http.zys.ZysHttpResponse;

public interface GetPrivateFaceGateway {

    public ZysHttpResponse<String> toGetPrivateFace(String faceUrl);
}
