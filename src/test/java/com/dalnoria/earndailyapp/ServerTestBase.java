/*
 * Base for the screen tests. Before each test it starts a BackendServer on an OS-chosen port,
 * points AppConstants' base URL at it, creates the manifest's Facebook provider and clears
 * FileProvider's static cache; after each test it stops the server. Helpers let subclasses wait on
 * asynchronous replies by spinning the main looper, trigger a pull-to-refresh, reach a screen's
 * last reply handler by reflection and replay a reply late, and create server-side state (login,
 * watch bonus) with plain HTTP calls that bypass the app's request code.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.server.BackendServer;
import com.facebook.internal.FacebookInitProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh replacement server on loopback, with the app's base URL
 * pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected BackendServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, so the URL has to come from server.baseUrl() rather
        // than a fixed value.
        server = BackendServer.start(0);
        // This must run before any screen is built, so that its requests reach this test's server.
        AppConstants.setBaseUrl(server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        // What the Android host does and Robolectric does not: create the manifest's providers at
        // start, and give FileProvider each test's new storage folder.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.dalnoria.earndailyapp.FacebookInitProvider");
        // sCache is a private static field, so it is read with a null receiver. Clearing it drops
        // roots resolved against an earlier test's storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A wall-clock deadline is used because the server answers on its own threads in real time
        // while the looper is idled between checks.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs posted main-thread work such as reply callbacks. The condition is
            // checked after it, so a condition already met returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Once the deadline has passed, this assertion fails the test with the waited-for
            // description, ending the loop.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * What a pull-down past the refresh distance does: the spinner shows and the layout's listener
     * runs (Robolectric does not play the spinner animation whose end calls it).
     */
    protected static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        // mListener is SwipeRefreshLayout's private field, so this depends on the library keeping
        // that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, so the listener sees the refreshing state it would have during
        // a real pull.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The reply handler a screen keeps in its responseCallback field, for the request it sent last. */
    @SuppressWarnings("unchecked")
    protected static ResponseCallback<String> lastReplyHandler(Object screen) throws Exception {
        // getDeclaredField searches only the screen's own class, so the field must be declared on
        // the concrete screen class, or NoSuchFieldException is thrown.
        Field field = screen.getClass().getDeclaredField("responseCallback");
        field.setAccessible(true);
        return (ResponseCallback<String>) field.get(screen);
    }

    /** Posts params to url and hands the server's reply to handler now, as a reply that comes late. */
    protected void answerLate(ResponseCallback<String> handler, Map<String, String> params, String url) {
        // A one-element array lets the lambda set a flag, since a captured local must be
        // effectively final.
        boolean[] answered = new boolean[1];
        // The reply goes to the captured handler rather than the screen's current one, so the
        // screen receives an answer to a request it has already moved past.
        new ApiClient(reply -> { handler.onResponse((String) reply); answered[0] = true; }, params, context).sendRequest(1, url);
        waitFor("the late reply", () -> answered[0]);
    }

    /** Earns the logged-in user a watch bonus on a video through the server, one more history row. */
    protected void watchBonus(int videoId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.collectPostWatchBonusUrl).openConnection();
        // This sends the token stored by login(), so login must come first.
        connection.setRequestProperty("Authorization", AppConstants.getStoredString(context, AppConstants.tokenKey));
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("videoId=" + videoId).getBytes("UTF-8"));
        }
        // Reading the whole body blocks until the server has finished the request, so the new
        // history row exists when this returns.
        connection.getInputStream().readAllBytes();
    }

    /** Logs the user in through the server's social login and stores what the app stores. */
    protected JSONObject login(String email) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.socialLoginUrl).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The email is URL-encoded because characters such as @ and + are not safe in a form
            // body; the other fields are fixed.
            out.write(("username=" + URLEncoder.encode(email, "UTF-8") + "&type=google&name=Test").getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        JSONObject reply = new JSONObject(body.toString("UTF-8"));
        // The access token comes from the reply's success field, and the values go under the same
        // keys the app reads at start.
        AppConstants.saveString(context, AppConstants.tokenKey, reply.getString("success"));
        AppConstants.saveString(context, AppConstants.refreshTokenKey, reply.getString("refreshToken"));
        AppConstants.saveString(context, AppConstants.userDetailsKey, reply.getJSONObject("user").toString());
        AppConstants.saveString(context, AppConstants.loginStatusKey, "true");
        return reply.getJSONObject("user");
    }
}
