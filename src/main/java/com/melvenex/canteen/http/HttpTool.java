/*
 * Performs blocking POST and GET-bitmap calls: each request has its relative URL resolved against
 * baseUrl, then passes through the interceptor list in order, the first being a
 * HeaderMergeInterceptor built over the headers map, before connect sends it with
 * HttpURLConnection. The raw bytes come back as a ByteArrayResponse that read turns into a typed
 * response through a ByteArrayReader and ResponseCopyTool. A logger, when set, sees the outgoing
 * request and the typed response. IOExceptions and statuses of 400 and above become entries in the
 * response's error list, and a 401 also calls the AuthHandler.
 */
package com.melvenex.canteen.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvenex.canteen.http.byte_array_reader.ByteArrayReader;
import com.melvenex.canteen.http.byte_array_reader.StringReader;
import com.melvenex.canteen.http.interceptor.HeaderMergeInterceptor;
import com.melvenex.canteen.http.interceptor.Interceptor;
import com.melvenex.canteen.http.log.HttpLogUtil;
import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.http.request.HttpRequestConfig;
import com.melvenex.canteen.http.response.BitmapResponse;
import com.melvenex.canteen.http.response.ByteArrayResponse;
import com.melvenex.canteen.http.response.HttpResponse;
import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.response.format.ResponseFormatter;
import com.melvenex.canteen.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends requests through the interceptor chain (global headers first, then the added ones) with
 * HttpURLConnection. The system property canteen.server, read per request, sends every request to
 * that scheme/host/port keeping path and query.
 */
public class HttpTool {
    /**
     * Read on every request by redirect, so setting or clearing it takes effect without a new
     * HttpTool.
     */
    public static final String SERVER_PROPERTY = "canteen.server";
    private static final String UTF_8 = "UTF-8";

    /**
     * The map handed to the HeaderMergeInterceptor in the constructor; addHeader and removeHeader
     * change this map.
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * CopyOnWriteArrayList lets addInterceptor run while proceed indexes into the list on other
     * threads.
     */
    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
    private final HttpRequestConfig config = new HttpRequestConfig();
    /**
     * Each volatile field is read once into a local before use, so a value changed mid-request
     * cannot differ between the null check and the call.
     */
    private volatile String baseUrl;
    private volatile Logger logger;
    private volatile AuthHandler authHandler;

    public HttpTool() {
        interceptors.add(new HeaderMergeInterceptor(headers));
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void removeHeader(String key) {
        headers.remove(key);
    }

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void setAuthHandler(AuthHandler authHandler) {
        this.authHandler = authHandler;
    }

    public HttpRequestConfig getConfig() {
        return config;
    }

    public StringResponse post(HttpRequest request) {
        StringResponse response = read(execute(request, "POST"), new StringReader(), new StringResponse());
        log(response, s -> s);
        return response;
    }

    public BitmapResponse getBitmap(HttpRequest request) {
        // A null body gives a null bitmap without calling BitmapFactory.
        ByteArrayReader<Bitmap> reader = b -> b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
        BitmapResponse response = read(execute(request, "GET"), reader, new BitmapResponse());
        // Logs only the size, e.g. "Bitmap 64x48", not the pixel data.
        log(response, b -> b == null ? null : "Bitmap " + b.getWidth() + "x" + b.getHeight());
        return response;
    }

    private <K> void log(HttpResponse<K> response, ResponseFormatter<K> formatter) {
        Logger logger = this.logger;
        if (logger != null) {
            HttpLogUtil.log(logger, response, formatter, config);
        }
    }

    private <T, R extends HttpResponse<T>> R read(ByteArrayResponse raw, ByteArrayReader<T> reader, R target) {
        // The code and error list are copied from the raw response and only the body goes through
        // reader; ResponseCopyTool.copyFromTo then fills target, and its result is returned.
        HttpResponse<T> response = new HttpResponse<>();
        response.httpCode = raw.httpCode;
        response.getErrors().addAll(raw.getErrors());
        response.response = reader.read(raw.response);
        return ResponseCopyTool.copyFromTo(response, target);
    }

    private ByteArrayResponse execute(HttpRequest request, String method) {
        // The method argument overrides any method on the caller's request, and the URL is
        // resolved before interceptors see it.
        HttpRequest resolved = request.newBuilder().url(resolve(request.getUrl())).method(method).build();
        ByteArrayResponse response = proceed(0, resolved, config);
        AuthHandler handler = authHandler;
        // The handler runs on the calling thread after the interceptor chain returns, and the 401
        // response is still returned to the caller.
        if (response.httpCode == HttpURLConnection.HTTP_UNAUTHORIZED && handler != null) {
            handler.onAuthFailed();
        }
        return response;
    }

    private ByteArrayResponse proceed(final int index, HttpRequest request, HttpRequestConfig config) {
        if (index < interceptors.size()) {
            // Each interceptor gets a chain that continues at index + 1 with whatever request and
            // config it passes on; with two interceptors the call runs proceed(0), interceptor 0,
            // proceed(1), interceptor 1, proceed(2), then logging and connect. An interceptor that
            // never calls the chain keeps the request from being sent.
            return interceptors.get(index).intercept((r, c) -> proceed(index + 1, r, c), request, config);
        }
        Logger logger = this.logger;
        if (logger != null) {
            HttpLogUtil.log(logger, request, config);
        }
        return connect(request);
    }

    private String resolve(String url) {
        String base = baseUrl;
        if (url == null || base == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (url.startsWith("/") ? url : "/" + url);
    }

    private static String redirect(String url) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        URL target = new URL(server);
        return new URL(target.getProtocol(), target.getHost(), target.getPort(), new URL(url).getFile()).toString();
    }

    private ByteArrayResponse connect(HttpRequest request) {
        ByteArrayResponse response = new ByteArrayResponse();
        try {
            boolean get = "GET".equals(request.getMethod());
            String query = encode(request.getParams());
            String url = request.getUrl();
            // GET sends params in the query string, joined with & when the URL already has a
            // query.
            if (get && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(redirect(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(request.getMethod());
            // Request headers are set before Content-Type, so the setRequestProperty calls below
            // replace any Content-Type the request carries.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (!get) {
                byte[] body;
                // Without images the body is the same form encoding a GET would put in the query;
                // with images it is multipart.
                if (request.getImages().isEmpty()) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = query.getBytes(UTF_8);
                } else {
                    String boundary = "----CanteenBoundary" + System.nanoTime();
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipart(request, boundary);
                }
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            response.httpCode = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which can be null; the
            // body then stays unset but the error below is still added.
            InputStream in = response.httpCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try (InputStream input = in) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = input.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    response.response = out.toByteArray();
                }
            }
            if (response.httpCode >= 400) {
                response.getErrors().add("服务器错误 HTTP " + response.httpCode);
            }
            connection.disconnect();
        } catch (IOException e) {
            response.getErrors().add("网络连接失败：" + e.getMessage());
        }
        return response;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // A null value is sent as empty, e.g. {a="x y", b=null} encodes as a=x+y&b=, in the
            // map's iteration order.
            String value = param.getValue() == null ? "" : param.getValue();
            builder.append(URLEncoder.encode(param.getKey(), UTF_8)).append('=').append(URLEncoder.encode(value, UTF_8));
        }
        return builder.toString();
    }

    private static byte[] multipart(HttpRequest request, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Text params come first as plain parts, then each bitmap as a JPEG at quality 100 named
        // after its key, then the closing boundary.
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            String value = param.getValue() == null ? "" : param.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                    + "\"\r\n\r\n" + value + "\r\n").getBytes(UTF_8));
        }
        for (Map.Entry<String, Bitmap> image : request.getImages().entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + image.getKey()
                    + "\"; filename=\"" + image.getKey() + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(UTF_8));
            image.getValue().compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.write("\r\n".getBytes(UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
        return out.toByteArray();
    }
}
