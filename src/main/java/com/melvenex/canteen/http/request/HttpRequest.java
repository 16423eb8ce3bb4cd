/*
 * Holds one HTTP request: a url, a method (POST unless set) and ordered maps of params, headers
 * and image fields. Requests come only from Builder, and newBuilder copies a request back into a
 * builder so that a changed request can be built from it.
 */
package com.melvenex.canteen.http.request;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    private final String url;
    private final String method;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final Map<String, Bitmap> images;

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        // The builder's maps are copied into new LinkedHashMaps, so later builder calls don't
        // change a built request, and insertion order is kept as the loggers print it.
        params = new LinkedHashMap<>(builder.params);
        headers = new LinkedHashMap<>(builder.headers);
        images = new LinkedHashMap<>(builder.images);
    }

    public static Builder create() {
        return new Builder();
    }

    public Builder newBuilder() {
        // params and headers add to the empty new builder, so this copies them; images are put
        // straight into the field because Builder has no map setter for them.
        Builder builder = new Builder().url(url).method(method).params(params).headers(headers);
        builder.images.putAll(images);
        return builder;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Bitmap> getImages() {
        return images;
    }

    public static class Builder {
        private String url;
        /**
         * This default applies when method() is never called, as in the requests HttpTools builds.
         */
        private String method = "POST";
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, Bitmap> images = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /**
         * Adds the given params to those already set.
         */
        public Builder params(Map<String, String> params) {
            if (params != null) {
                // Keys already set get the new values, and a null map is ignored, so callers can
                // pass optional params.
                this.params.putAll(params);
            }
            return this;
        }

        public Builder header(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * Adds the given headers to those already set.
         */
        public Builder headers(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        /**
         * Sent as a multipart/form-data JPEG file field.
         */
        public Builder image(String name, Bitmap bitmap) {
            images.put(name, bitmap);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
