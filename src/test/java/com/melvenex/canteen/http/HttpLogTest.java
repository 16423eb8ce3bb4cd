/*
 * Runs HttpTool against local HttpServer instances, with a logger that collects every message into
 * a list. The tests check that each post writes one request entry and one response entry in every
 * LogFormat. Headers, params and response keys registered with the config's Desensitizer must
 * appear only as ****. Nested and repeated response keys must all be masked while the body stays
 * valid JSON. TABLE rows must keep one width, and their cells, read back in order, must give the
 * whole body. A null format turns logging off.
 */
package com.melvenex.canteen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvenex.canteen.http.log.Desensitizer;
import com.melvenex.canteen.http.log.LogFormat;
import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.log.Logger;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Each request and response goes to the set logger in the config's format, masked by Desensitizer. */
@RunWith(RobolectricTestRunner.class)
public class HttpLogTest {

    @Test
    public void requestAndResponseAreLoggedMasked() throws Exception {
        // The response carries one key to mask (jwtToken) and one to show (userId), so both sides
        // of the masking are checked.
        HttpServer server = server("{\"success\":true,\"jwtToken\":\"tok-xyz\",\"userId\":\"u7\"}");
        try {
            List<String> logs = new ArrayList<>();
            HttpTool tool = tool(logs);
            tool.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            tool.addHeader("Authorization", "secret-jwt");
            Desensitizer desensitizer = tool.getConfig().getDesensitizer();
            desensitizer.addSensitiveHeader("Authorization");
            desensitizer.addSensitiveParam("password");
            desensitizer.addSensitiveResponse("jwtToken");
            HttpRequest request = HttpRequest.create().url("/auth/api/v1/login")
                    .header("X-Trace", "t1").params(java.util.Map.of("userCode", "u1", "password", "pw123")).build();

            // Every format is checked against the same request. The log is cleared first, so
            // exactly two entries, request then response, belong to this post.
            for (LogFormat format : LogFormat.values()) {
                tool.getConfig().setLogFormat(format);
                logs.clear();
                assertEquals(200, tool.post(request).httpCode);
                assertEquals(2, logs.size());
                // JSON entries open with their type field; every other format must open with a
                // table border.
                assertTrue(logs.get(0).startsWith(format == LogFormat.JSON ? "{\"type\":\"request\"" : "+---"));
                assertTrue(logs.get(1).startsWith(format == LogFormat.JSON ? "{\"type\":\"response\"" : "+---"));
                String all = String.join("\n", logs);
                for (String shown : new String[]{"/auth/api/v1/login", "X-Trace", "t1", "u1", "u7", "****"}) {
                    assertTrue(format + " " + shown, all.contains(shown));
                }
                for (String hidden : new String[]{"secret-jwt", "pw123", "tok-xyz"}) {
                    assertFalse(format + " " + hidden, all.contains(hidden));
                }
            }
            // With a null format, nothing is logged, not even the request.
            tool.getConfig().setLogFormat(null);
            logs.clear();
            tool.post(request);
            assertTrue(logs.isEmpty());
        } finally {
            server.stop(0);
        }
    }
    @Test
    public void everyHiddenKeyAndOccurrenceIsMaskedAndTheBodyStaysJson() throws Exception {
        String body = "{\"success\":true,\"data\":{\"jwtToken\":\"tok\",\"userId\":\"u7\"},"
                + "\"list\":[{\"userName\":\"甲\",\"a\":1},{\"userName\":\"乙\"}]}";
        List<String> logs = logResponse(body, LogFormat.JSON, "jwtToken", "userId", "userName");
        String logged = JsonParser.parseString(logs.get(1)).getAsJsonObject().get("response").getAsString();
        assertEquals("{\"success\":true,\"data\":{\"jwtToken\":\"****\",\"userId\":\"****\"},"
                + "\"list\":[{\"userName\":\"****\",\"a\":1},{\"userName\":\"****\"}]}", logged);
    }

    @Test
    public void tableRowsKeepTheirWidthAndPlaceEveryCharacter() throws Exception {
        // The value holds 126 wide characters, 252 columns, between ASCII ends, so it must wrap
        // over several rows.
        String body = "{\"name\":\"a" + "示例学校食堂".repeat(21) + "end\"}";
        List<String> logs = logResponse(body, LogFormat.TABLE);
        StringBuilder value = new StringBuilder();
        boolean inBody = false;
        for (String line : String.join("\n", logs).split("\n")) {
            // Width counts ASCII as one column and any other code point as two. Every row, the URL
            // row included, must total 120.
            int width = line.codePoints().map(c -> c < 128 ? 1 : 2).sum();
            assertEquals(line, 120, width);      // the URL row too
            // The body starts at the "| response " row and continues over rows that start with "|
            // "; any other row ends it.
            inBody = line.startsWith("| response ") || inBody && line.startsWith("|  ");
            if (inBody) {
                // The cell is taken from character 29 up to the last two characters. Trailing
                // padding is dropped before the pieces are joined, so the joined text must equal
                // the body exactly.
                value.append(line.substring(29, line.length() - 2).replaceAll(" +$", ""));
            }
        }
        assertEquals(body, value.toString());
    }

    /** Posts to a server that answers the body, logging in the format with the response keys hidden. */
    private static List<String> logResponse(String body, LogFormat format, String... hidden) throws Exception {
        HttpServer server = server(body);
        try {
            List<String> logs = new ArrayList<>();
            HttpTool tool = tool(logs);
            tool.getConfig().setLogFormat(format);
            // Keys are registered only as response keys; request headers and params stay unmasked
            // here.
            for (String key : hidden) {
                tool.getConfig().getDesensitizer().addSensitiveResponse(key);
            }
            // The URL is absolute, so no base URL is set.
            tool.post(HttpRequest.create().url("http://127.0.0.1:" + server.getAddress().getPort() + "/base/api/v1/auth/getUser?a=~").build());
            return logs;
        } finally {
            server.stop(0);
        }
    }

    /** A local server that answers every request with the body. */
    private static HttpServer server(String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the character count, because Chinese
            // text takes more bytes than characters.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static HttpTool tool(List<String> logs) {
        HttpTool tool = new HttpTool();
        // Info and warning messages go into the same list, so the counts cover both levels.
        tool.setLogger(new Logger() {
            public void i(String message) { logs.add(message); }
            public void w(String message) { logs.add(message); }
        });
        return tool;
    }
}
