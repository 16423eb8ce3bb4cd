/*
 * Interceptor that combines a fixed set of global headers with each request's own headers. It
 * rebuilds the request with the combined map, passes it on to the executor and returns the
 * executor's response.
 */
package com.melvenex.canteen.http.interceptor;

import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.http.request.HttpRequestConfig;
import com.melvenex.canteen.http.response.ByteArrayResponse;

import java.util.HashMap;
import java.util.Map;

public class HeaderMergeInterceptor implements Interceptor {
    private Map<String, String> globalHeaders;

    public HeaderMergeInterceptor(Map<String, String> headers) {
        globalHeaders = headers;
    }

    @Override
    public ByteArrayResponse intercept(Executor executor, HttpRequest request, HttpRequestConfig config) {

        Map<String, String> myHeaders = request.getHeaders();

        HttpRequest newRequest = request.newBuilder()
                .headers(merge(globalHeaders, myHeaders))
                .build();

        return executor.execute(newRequest, config);
    }

    /**
     * Global headers go in first and request headers second, so a request header wins on a shared
     * key: global {A=1, B=2} and request {B=3} give {A=1, B=3}. Returns null only when both maps
     * are null; otherwise it returns a new HashMap and leaves both inputs unchanged.
     */
    private Map<String, String> merge(Map<String, String> globalHeaders, Map<String, String> myHeaders) {
        if (globalHeaders == null && myHeaders == null) {
            return null;
        }

        Map<String, String> headers = new HashMap<String, String>();
        if (globalHeaders != null) {
            headers.putAll(globalHeaders);
        }
        if (myHeaders != null) {
            headers.putAll(myHeaders);
        }
        return headers;
    }
}
