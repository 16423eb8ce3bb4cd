/*
 * Turns each request and each response into one JSON object and writes it as a single info message
 * to the given Logger. Header values, param values and the response body pass through the config's
 * Desensitizer before they are added, and images appear only by name. The caller's
 * ResponseFormatter first turns the response body into text.
 */
package com.melvenex.canteen.http.log.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenex.canteen.http.log.Desensitizer;
import com.melvenex.canteen.http.log.HttpLogger;
import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.http.request.HttpRequestConfig;
import com.melvenex.canteen.http.response.HttpResponse;
import com.melvenex.canteen.http.response.format.ResponseFormatter;
import com.melvenex.canteen.log.Logger;

import java.util.Map;

/**
 * Logs each request and response as one JSON object.
 */
public class JsonHttpLogger implements HttpLogger {
    /**
     * HTML escaping is off, so URLs and bodies keep characters such as < > = & as written.
     * serializeNulls keeps a null errorMessage or response in the output as an explicit null
     * instead of dropping the key.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Logger logger;

    public JsonHttpLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void write(HttpRequest request, HttpRequestConfig config) {
        Desensitizer desensitizer = config.getDesensitizer();
        JsonObject json = new JsonObject();
        json.addProperty("type", "request");
        json.addProperty("method", request.getMethod());
        json.addProperty("url", request.getUrl());
        JsonObject headers = new JsonObject();
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // Each value is masked by its own key, so the desensitizer decides per header name.
            headers.addProperty(header.getKey(), desensitizer.desensitizeHeader(header.getKey(), header.getValue()));
        }
        json.add("headers", headers);
        JsonObject params = new JsonObject();
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            params.addProperty(param.getKey(), desensitizer.desensitizeParam(param.getKey(), param.getValue()));
        }
        json.add("params", params);
        JsonArray images = new JsonArray();
        // Only the field names go into the log; the bitmaps themselves are never serialized.
        for (String name : request.getImages().keySet()) {
            images.add(name);
        }
        json.add("images", images);
        logger.i(GSON.toJson(json));
    }

    @Override
    public <K> void write(HttpResponse<K> result, ResponseFormatter<K> formatter, HttpRequestConfig config) {
        String body = formatter.format(result.response);
        JsonObject json = new JsonObject();
        json.addProperty("type", "response");
        json.addProperty("httpCode", result.httpCode);
        json.addProperty("errorMessage", result.errorMessage);
        // A null body skips the desensitizer and is logged as JSON null.
        json.addProperty("response", body == null ? null : config.getDesensitizer().desensitizeResponse(body));
        logger.i(GSON.toJson(json));
    }
}
