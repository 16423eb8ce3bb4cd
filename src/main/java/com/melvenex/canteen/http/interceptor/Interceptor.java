package com.melvenex.canteen.http.interceptor;

import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.http.request.HttpRequestConfig;
import com.melvenex.canteen.http.response.ByteArrayResponse;

/**
 * One link of the request chain: it may change the request, answer it itself, or hand it on.
 */
public interface Interceptor {
    ByteArrayResponse intercept(Executor executor, HttpRequest request, HttpRequestConfig config);

    /**
     * The rest of the chain after an interceptor.
     */
    interface Executor {
        ByteArrayResponse execute(HttpRequest request, HttpRequestConfig config);
    }
}
