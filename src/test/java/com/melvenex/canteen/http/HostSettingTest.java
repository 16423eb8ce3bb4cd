/*
 * Checks how HttpTools builds request URLs, using a local HttpServer that records each request's
 * method, URI and body. One test sets the server system property so that requests for other hosts
 * reach the local server with their path and query kept. The other resolves relative paths against
 * a base URL, both with and without a path prefix.
 */
package com.melvenex.canteen.http;

import static org.junit.Assert.assertEquals;

import com.melvenex.http.all.singleton.HttpTools;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** canteen.server redirects keeping path and query; relative URLs resolve against the base URL. */
@RunWith(RobolectricTestRunner.class)
public class HostSettingTest {
    private final List<String> seen = new ArrayList<>();
    private HttpServer server;
    private String address;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into address after the
        // server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared to keep it out of later tests.
        System.clearProperty(HttpTool.SERVER_PROPERTY);
        server.stop(0);
    }

    @Test
    public void serverPropertyRedirectsKeepingPathAndQuery() {
        HttpTools http = HttpTools.getInstance();
        http.setBaseUrl("https://canteen.example/");
        System.setProperty(HttpTool.SERVER_PROPERTY, address);
        // The form body is URL-encoded, so the space in "u 1" arrives as "+".
        http.post("/auth/api/v1/login?x=1", Map.of("userCode", "u 1"));
        http.post("https://cms.example/base/api/v1/ImsOpenMerchant/getBySupplier");
        http.getBitmap("https://canteen.example/base/api/v1/getfile?url=a.jpg");
        assertEquals(List.of("POST /auth/api/v1/login?x=1 userCode=u+1",
                "POST /base/api/v1/ImsOpenMerchant/getBySupplier ",
                "GET /base/api/v1/getfile?url=a.jpg "), seen);
    }

    @Test
    public void relativeUrlsResolveAgainstTheBaseUrl() {
        HttpTools http = HttpTools.getInstance();
        // Base "/pre/" with "/base/..." gives "/pre/base/...", so the leading slash still sits
        // under the prefix. Later, "auth/..." without a leading slash joins a base that has no
        // trailing slash.
        http.setBaseUrl(address + "/pre/");
        http.post("/base/api/v1/auth/getUser");
        http.setBaseUrl(address);
        http.post("auth/api/v1/loginOut?t=2");
        assertEquals(List.of("POST /pre/base/api/v1/auth/getUser ", "POST /auth/api/v1/loginOut?t=2 "), seen);
    }
}
