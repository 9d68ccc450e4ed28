/*
 * Routes every OkHttpUtils request of the app to the test server through one client, which records
 * each request and refuses any that is not https. Tests call startServer first, then drive screens
 * while waitFor pumps the main looper. SENT and stopServerAt are static, so startServer resets
 * them for each test.
 */
package com.caldanor.baoji;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caldanor.baoji.base.app.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import icity.IcityServer;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the server stand-in with the app's client routed to it (https only), waiting, signing in. */
public final class AppTestSupport {
    /** A token users.json knows, as the sign-in service would give it. */
    public static final String KNOWN_TOKEN = "token-1001";

    private AppTestSupport() {
    }

    /** The last path segment of every request the app sent, in order. */
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());
    /** A request whose path ends with this stops the server before it is sent. */
    public static volatile String stopServerAt;

    public static IcityServer startServer() throws Exception {
        final IcityServer server = new IcityServer();
        SENT.clear();
        stopServerAt = null;
        OkHttpClient.Builder client = server.client().newBuilder();
        // Added at index 0, so it sees each request before any interceptor the server's client
        // already has.
        client.interceptors().add(0, chain -> {
            if (!chain.request().isHttps()) {
                // This IOException reaches the app's request callback as an error, so a clear-text
                // request fails the screen's flow and never reaches the server.
                throw new IOException("sent in clear: " + chain.request().url());
            }
            String path = chain.request().url().encodedPath();
            // Keeps only the last path segment: a path of /a/b/login records login.
            SENT.add(path.substring(path.lastIndexOf('/') + 1));
            if (stopServerAt != null && path.endsWith(stopServerAt)) {
                // The server is stopped before the request proceeds, so this very request meets a
                // stopped server.
                server.stop();
            }
            return chain.proceed(chain.request());
        });
        OkHttpUtils.setClient(client.build());
        return server;
    }

    /** Runs the main looper until the condition holds, while the requests answer in the background. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds, each with a 20 ms sleep, give about 10 s before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Calls the page's bridge from a thread of its own, as the WebView does, and fails on what it throws. */
    public static void onBridgeThread(Runnable call) throws InterruptedException {
        // The array cell lets the lambda hand back what it threw, and join makes the check wait
        // until the thread has ended.
        Throwable[] thrown = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
    }

    public static void signIn(String token) {
        MyApplication.get().setAccessToken(token);
        MyApplication.get().setIsLogin(true);
    }
}
