/*
 * Checks the active network before each request. With none connected, it returns a new response
 * holding one error message without calling the executor. Otherwise it passes the request on
 * unchanged.
 */
package com.syvotro.android.boot;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvenex.canteen.http.interceptor.Interceptor;
import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.http.request.HttpRequestConfig;
import com.melvenex.canteen.http.response.ByteArrayResponse;

/**
 * Without a network connection a request is not sent; it fails at once with a message.
 */
public class OfflineInterceptor implements Interceptor {
    private final Context context;

    public OfflineInterceptor(Context context) {
        // Keeps the application context so the interceptor does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public ByteArrayResponse intercept(Executor executor, HttpRequest request, HttpRequestConfig config) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline like a disconnected one.
        if (network == null || !network.isConnected()) {
            ByteArrayResponse response = new ByteArrayResponse();
            response.getErrors().add("网络不可用，请检查网络连接");
            return response;
        }
        return executor.execute(request, config);
    }
}
