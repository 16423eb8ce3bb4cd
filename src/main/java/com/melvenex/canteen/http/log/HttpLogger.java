package com.melvenex.canteen.http.log;

import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.http.request.HttpRequestConfig;
import com.melvenex.canteen.http.response.HttpResponse;
import com.melvenex.canteen.http.response.format.ResponseFormatter;

/**
 * Writes one request or one response to a Logger, masking what the config's Desensitizer marks.
 */
public interface HttpLogger {
    void write(HttpRequest request, HttpRequestConfig config);

    <K> void write(HttpResponse<K> result, ResponseFormatter<K> formatter, HttpRequestConfig config);
}
