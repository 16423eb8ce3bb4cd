package com.melvenex.canteen.http;

import com.melvenex.canteen.http.response.BitmapResponse;
import com.melvenex.canteen.http.response.StringResponse;

import java.util.Map;

/**
 * Blocking HTTP calls; run them off the UI thread. Relative URLs resolve against the base URL.
 */
public interface Http {
    void setBaseUrl(String baseUrl);

    StringResponse post(String url);

    StringResponse post(String url, Map<String, String> params);

    BitmapResponse getBitmap(String url);

    HttpTool getHttpTool();
}
