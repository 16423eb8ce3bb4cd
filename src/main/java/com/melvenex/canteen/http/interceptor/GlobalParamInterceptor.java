/*
 * Interceptor that rebuilds each request through its builder, adding the parameter map given at
 * construction, then hands the rebuilt request to the executor and returns the executor's
 * response.
 */
package com.melvenex.canteen.http.interceptor;

import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.http.request.HttpRequestConfig;
import com.melvenex.canteen.http.response.ByteArrayResponse;

import java.util.Map;

public class GlobalParamInterceptor implements Interceptor {
    /**
     * Stored as given rather than copied, and applied to every request this interceptor handles.
     */
    private Map<String, String> params;

    public GlobalParamInterceptor(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public ByteArrayResponse intercept(Executor executor, HttpRequest request, HttpRequestConfig config) {
        HttpRequest newRequest = request.newBuilder()
                .params(params)
                .build();
        return executor.execute(newRequest, config);
    }
}
