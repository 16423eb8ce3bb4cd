package com.melvenex.canteen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvenex.canteen.http.log.Desensitizer;
import com.melvenex.canteen.http.log.LogFormat;
import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.log.Logger;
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
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"success\":true,\"jwtToken\":\"tok-xyz\",\"userId\":\"u7\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            List<String> logs = new ArrayList<>();
            HttpTool tool = new HttpTool();
            tool.setLogger(new Logger() {
                public void i(String message) { logs.add(message); }
                public void w(String message) { logs.add(message); }
            });
            tool.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            tool.addHeader("Authorization", "secret-jwt");
            Desensitizer desensitizer = tool.getConfig().getDesensitizer();
            desensitizer.addSensitiveHeader("Authorization");
            desensitizer.addSensitiveParam("password");
            desensitizer.addSensitiveResponse("jwtToken");
            HttpRequest request = HttpRequest.create().url("/auth/api/v1/login")
                    .header("X-Trace", "t1").params(java.util.Map.of("userCode", "u1", "password", "pw123")).build();

            for (LogFormat format : LogFormat.values()) {
                tool.getConfig().setLogFormat(format);
                logs.clear();
                assertEquals(200, tool.post(request).httpCode);
                assertEquals(2, logs.size());
                String first = format == LogFormat.JSON ? "{\"type\":\"request\"" : "+---";
                assertTrue(logs.get(0).startsWith(first));
                assertTrue(logs.get(1).startsWith(format == LogFormat.JSON ? "{\"type\":\"response\"" : "+---"));
                String all = String.join("\n", logs);
                for (String shown : new String[]{"/auth/api/v1/login", "X-Trace", "t1", "u1", "u7", "****"}) {
                    assertTrue(format + " " + shown, all.contains(shown));
                }
                for (String hidden : new String[]{"secret-jwt", "pw123", "tok-xyz"}) {
                    assertFalse(format + " " + hidden, all.contains(hidden));
                }
            }
            tool.getConfig().setLogFormat(null);
            logs.clear();
            tool.post(request);
            assertTrue(logs.isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
