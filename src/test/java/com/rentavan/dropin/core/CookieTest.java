/*
 * Checks that OkHttpClients taken from two separate RxService instances share one cookie store. A
 * local JDK HttpServer sets a cookie on /set and, on every path, echoes the request's Cookie
 * header back as the body. So the body of the second client's response shows exactly what that
 * client sent. The server is stopped in a finally block whether the assertion passes or not.
 */
package com.rentavan.dropin.core;

import static org.junit.Assert.assertEquals;

import com.rentavan.dropin.http.RxService;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each Api gets its own OkHttpClient from RxService; a cookie one of them receives is sent by the
 * others too.
 */
@RunWith(RobolectricTestRunner.class)
public class CookieTest {

    @Test
    public void aCookieSetForOneApiIsSentByAnother() throws Exception {
        // A host that sets a cookie on /set and echoes the Cookie header on /echo.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path is answered the same way, and only /set adds Set-Cookie; Path=/ makes the
        // cookie apply to /echo too.
        host.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/set")) {
                exchange.getResponseHeaders().add("Set-Cookie", "core=yes; Path=/; Max-Age=600");
            }
            // String.valueOf turns a missing Cookie header into the text "null", so a client that
            // sent nothing fails the assertion with a readable value.
            String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
            byte[] body = cookie.getBytes(StandardCharsets.UTF_8);
            // The length given is the UTF-8 byte count of the body, which must be known before the
            // body is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        host.start();
        try {
            // Port 0 at create lets the OS pick a free port, so the real port is read back here.
            String base = "http://127.0.0.1:" + host.getAddress().getPort();
            OkHttpClient oneApi = new RxService().getOkHttpClient();
            OkHttpClient otherApi = new RxService().getOkHttpClient();
            // The response is closed to release the connection; only the cookie kept from its
            // headers matters.
            oneApi.newCall(new Request.Builder().url(base + "/set").build()).execute().close();
            // A client sends back only name=value, without Path or Max-Age, so the echo is exactly
            // "core=yes".
            assertEquals("core=yes", otherApi.newCall(new Request.Builder().url(base + "/echo").build()).execute().body().string());
        } finally {
            host.stop(0);
        }
    }
}
