/*
 * Logs a test user on to event E200 through its logon component, and talks to the stub event
 * server over plain HTTP, so job tests can both drive the app and check what the server holds.
 * as() starts logOn and then uses waitFor, which idles the Robolectric main looper until the
 * callback has filled a shared AtomicReference. serverGet and serverRpc send the token held by the
 * event's user manager, so they need a user who is already logged on. waitFor is the one waiting
 * step the other helpers and tests build on, and it fails the test at its deadline.
 */
package com.dralatix.conference.messaging;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import eventserver.EventServer;

/** Test helper: logs a user of the sample event on through its logon component, and waits on the main looper. */
public final class LoggedIn {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private LoggedIn() {
    }

    public static QMQuickEvent event(Context context) {
        // The context must belong to a QMApplication, or this cast throws; the event is always the
        // one keyed "E200".
        return ((QMApplication) context.getApplicationContext()).getMultiEventManager().getQuickEvent("E200");
    }

    /** Logs login/password on to E200 as its logon screen does, and returns the event. */
    public static QMQuickEvent as(Context context, String login, String password) throws Exception {
        QMQuickEvent event = event(context);
        QMLogonComponent logon = (QMLogonComponent) event.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        // Stays null until the callback runs, so null means "no answer yet" and is kept apart from
        // a false result.
        final AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        logon.logOn(context, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean loggedOn, Exception e) {
                // A null answer counts as false, so a failed log-on fails the assert below instead
                // of making the wait time out; the exception argument is not looked at.
                done.set(loggedOn != null && loggedOn);
            }
        }, login, password, false, null);
        // Each round of waitFor idles the main looper, so a callback posted there is delivered
        // while waiting.
        waitFor(() -> done.get() != null);
        assertTrue(done.get());
        // Checks the user manager's own state as well as the callback's answer.
        assertTrue(event.getQMUserManager().getUserLoggedIn());
        return event;
    }

    /** What the event server answers a REST GET of path (after /rest/E200/component/) with the user's token. */
    public static String serverGet(EventServer server, QMQuickEvent event, String path) throws Exception {
        // path is appended as given, with no encoding.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getAddress() + "/rest/E200/component/" + path).openConnection();
        connection.setRequestProperty("auth-token", event.getQMUserManager().getUserAuthenticationToken());
        try (InputStream in = connection.getInputStream()) {
            // The whole body is decoded as UTF-8; for an error status getInputStream throws, so a
            // failed call surfaces as an IOException.
            return new String(org.apache.commons.io.IOUtils.toByteArray(in), StandardCharsets.UTF_8);
        }
    }

    /** What the event server answers the JSON-RPC call method of E200 with the user's token as first parameter, then params. */
    public static String serverRpc(EventServer server, QMQuickEvent event, String method, Object... params) throws Exception {
        return serverRpc(server, event.getQMUserManager().getUserAuthenticationToken(), method, params);
    }

    /** The same as another device of the user with token would call it (no token: params alone). */
    public static String serverRpc(EventServer server, String token, String method, Object... params) throws Exception {
        // Builds the params array: the token first when there is one, then params in order. For
        // example, token "t" with params ["A1"] and "Reminder" gives
        // {"id":1,"method":"sendInAppMessage","params":["t",["A1"],"Reminder"]}.
        org.json.JSONArray list = new org.json.JSONArray();
        if (token != null) {
            list.put(token);
        }
        for (Object param : params) {
            list.put(param);
        }
        String body = new org.json.JSONObject().put("id", 1).put("method", method).put("params", list).toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getAddress() + "/rpc/service/core/E200").openConnection();
        // With output enabled, HttpURLConnection sends the body as a POST once getOutputStream is
        // called.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(org.apache.commons.io.IOUtils.toByteArray(in), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until condition holds (at most 60 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed once, before the first check.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Runs every task due on the main looper before the check, so the condition sees their
            // effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Only reached after a failed check, so a condition met on the last round still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives other threads, such as the server and background loaders, time to progress
            // between checks.
            Thread.sleep(50);
        }
    }
}
