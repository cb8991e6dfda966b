/*
 * Covers HttpGetRequest against a local server, and the login bookkeeping done when a page
 * finishes. Cookies become stored credentials and one request is queued, and the logout page wipes
 * both the preferences and the cookies.
 */
package com.meldavio.www.vidhikaryalegalservices;

import static com.meldavio.www.vidhikaryalegalservices.App.DOMAIN;
import static com.meldavio.www.vidhikaryalegalservices.App.context;
import static com.meldavio.www.vidhikaryalegalservices.App.start;
import static com.meldavio.www.vidhikaryalegalservices.App.web;
import static com.meldavio.www.vidhikaryalegalservices.App.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpGetRequestTest {

    @Test
    public void getReachesTheServer() throws Exception {
        final List<String> seen = new ArrayList<>();
        // Port 0 lets the OS pick a free port, which is read back through getAddress, so the test
        // does not depend on a fixed port being free.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                byte[] reply = "stored".getBytes();
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/storeDevice/reg1/ravi/bot1";
            // get with a timeout keeps the test from hanging if the task never completes; the
            // server records method and path, proving a GET reached exactly that path.
            assertEquals("stored", new HttpGetRequest().execute(url).get(10, TimeUnit.SECONDS));
            assertEquals("[GET /storeDevice/reg1/ravi/bot1]", seen.toString());
        } finally {
            server.stop(0);
        }
        // Nothing is expected to listen on loopback port 1, so the connection fails and the
        // IOException branch returns null.
        assertNull(new HttpGetRequest().execute("http://127.0.0.1:1/closed").get(10, TimeUnit.SECONDS));
    }

    @Test
    public void finishedPageStoresLoginAndRegistersDeviceAndLogoutClearsIt() {
        final List<Runnable> requests = new ArrayList<>();
        // Collecting runnables instead of running them keeps the device-registration GET from
        // going out, while still letting the test count that exactly one was queued.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        MainActivity activity = start();
        CookieManager.getInstance().setCookie(DOMAIN, "userId=ravi");
        // Cookie values are URL-encoded, and the stored password must come out decoded, with %40
        // becoming @.
        CookieManager.getInstance().setCookie(DOMAIN, "password=s%403cret");
        web(activity).getWebViewClient().onPageFinished(webView(activity), DOMAIN + "dashboard");
        SharedPreferences login = context().getSharedPreferences("Vidhi.txt", Context.MODE_PRIVATE);
        assertEquals("ravi", login.getString("userId", null));
        assertEquals("s@3cret", login.getString("password", null));
        assertEquals(1, requests.size());

        // A finished URL of DOMAIN plus logout must clear both stored fields and every cookie for
        // the domain.
        web(activity).getWebViewClient().onPageFinished(webView(activity), DOMAIN + "logout");
        assertNull(login.getString("userId", null));
        assertNull(login.getString("password", null));
        assertNull(CookieManager.getInstance().getCookie(DOMAIN));
    }
}
