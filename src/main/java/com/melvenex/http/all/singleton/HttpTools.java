/*
 * Single app-wide HTTP entry point that forwards each call to one shared HttpTool, building an
 * HttpRequest from a url and optional params where needed. The base url set here applies to that
 * HttpTool, and getHttpTool exposes it for direct use.
 */
package com.melvenex.http.all.singleton;

import com.melvenex.canteen.http.Http;
import com.melvenex.canteen.http.HttpTool;
import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.http.response.BitmapResponse;
import com.melvenex.canteen.http.response.StringResponse;

import java.util.Map;

/**
 * The app's one HTTP client.
 */
public class HttpTools implements Http {
    private static final HttpTools INSTANCE = new HttpTools();
    private final HttpTool httpTool = new HttpTool();

    public static HttpTools getInstance() {
        return INSTANCE;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        httpTool.setBaseUrl(baseUrl);
    }

    @Override
    public StringResponse post(String url) {
        // Builder.params skips the null map, so this sends a request without params.
        return post(url, null);
    }

    @Override
    public StringResponse post(String url, Map<String, String> params) {
        return httpTool.post(HttpRequest.create().url(url).params(params).build());
    }

    @Override
    public BitmapResponse getBitmap(String url) {
        return getBitmap(HttpRequest.create().url(url).build());
    }

    public BitmapResponse getBitmap(HttpRequest request) {
        return httpTool.getBitmap(request);
    }

    @Override
    public HttpTool getHttpTool() {
        return httpTool;
    }
}
