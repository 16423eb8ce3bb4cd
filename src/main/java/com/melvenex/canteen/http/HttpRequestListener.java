/*
 * Deprecated callback interface that is handed an HttpResponse with a String body.
 */
package com.melvenex.canteen.http;

import com.melvenex.canteen.http.response.HttpResponse;

@Deprecated
public interface HttpRequestListener {
    void onFinish(HttpResponse<String> result);
}
