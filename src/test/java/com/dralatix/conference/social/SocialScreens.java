/*
 * Static steps that the social tests chain together. server() starts the event server and open()
 * returns a home screen, logged on when a login is given. start() and next() bring activities up,
 * and until() polls while the server answers on another thread. rpc() and http() reach the same
 * server directly, to seed or read state outside the app. Every helper targets event E200, and the
 * main looper is idled after each UI step so posted work runs before views are read.
 */
package com.dralatix.conference.social;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.robolectric.Robolectric;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import eventserver.EventServer;

/**
 * Test helper for the social jobs (gallery, like and comment, speak-outs, feed, Twitter,
 * community): starts the event server replacement, opens the sample event E200 to its home
 * screen, logs an attendee on as the logon screen does, and drives screens.
 */
public final class SocialScreens {

    /**
     * No instances; everything here is static.
     */
    private SocialScreens() {
    }

    public static EventServer server() throws Exception {
        // Loads the same stub data and schema as the profile test. The caller must stop the
        // server.
        EventServer server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
        return server;
    }

    /** Opens E200 to its home screen and, when login is not null, logs that attendee on. */
    public static Activity open(Context context, EventServer server, String login, String password) throws Exception {
        Activity home = SampleEvent.open(context, server);
        if (login != null) {
            // Stays null until the logon callback runs, then holds true only for a non-null true
            // result.
            final AtomicReference<Boolean> done = new AtomicReference<Boolean>();
            QMLogonComponent logon = (QMLogonComponent) event(context).getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
            logon.logOn(home, (result, e) -> done.set(result != null && result), login, password, false, null);
            // Polls until the callback has run; the next line fails the test if logon did not
            // succeed.
            until(() -> done.get() != null);
            assertTrue("logon of " + login, done.get());
        }
        return home;
    }

    public static QMQuickEvent event(Context context) {
        return ((QMApplication) context.getApplicationContext()).getMultiEventManager().getQuickEvent("E200");
    }

    @SuppressWarnings("unchecked")
    public static <T extends QMComponentBase> T component(Context context, String key) {
        // The cast is unchecked, so asking for the wrong type fails only where the caller assigns
        // the result.
        return (T) event(context).getQMComponentsByKey().get(key);
    }

    /** Starts the activity of intent (what the previous screen started) to its resumed state. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives create, start and resume, and the idle runs any work those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts what activity started last. */
    public static Activity next(Activity activity) throws Exception {
        // Robolectric removes the intent it returns, so each call gets the next started activity
        // in turn.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started from " + activity, intent);
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Runs the main looper until condition holds (the server answers on another thread). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds. The condition runs on the test thread before each idle, and
        // the 10 ms sleep gives server threads time. The final idle runs work posted by the answer
        // that met the condition.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The options menu of an activity whose action bar is a support Toolbar, as last prepared. */
    public static Menu menu(Activity activity) {
        // Invalidating and idling re-prepares the menu, and the first Toolbar found in the view
        // tree supplies it.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        List<Toolbar> toolbars = new ArrayList<Toolbar>();
        SampleEvent.collect(activity.getWindow().getDecorView(), Toolbar.class, toolbars);
        assertTrue("no toolbar in " + activity, toolbars.size() > 0);
        return toolbars.get(0).getMenu();
    }

    /** Calls the server's JSON-RPC method for E200 as the app does and returns its result. */
    public static JsonObject rpc(EventServer server, String method, Object... params) throws Exception {
        JsonObject request = new JsonObject();
        request.addProperty("id", 1);
        request.addProperty("method", method);
        // The varargs array becomes the params JSON array. For example, a method id and a
        // JsonObject[] become a string followed by a nested array.
        request.add("params", new Gson().toJsonTree(params));
        return JsonParser.parseString(http(server, "POST", "/rpc/E200", request.toString())).getAsJsonObject().getAsJsonObject("result");
    }

    /** Sends a plain request to the server at path and returns the answer's text. */
    public static String http(EventServer server, String verb, String path, String body) throws Exception {
        return http(server, verb, path, body, null);
    }

    /** As another attendee's device sends it: with the auth-token of that attendee's logon. */
    public static String http(EventServer server, String verb, String path, String body, String token) throws Exception {
        // The server's address plus the path, such as /rpc/E200.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getAddress() + path).openConnection();
        connection.setRequestMethod(verb);
        if (token != null) {
            connection.setRequestProperty("auth-token", token);
        }
        if (body != null) {
            // Output must be enabled before the body is written, and the request goes out when the
            // answer is read.
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here on an error status, so a failed request fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Logs login on at the server as another device would, and returns its auth token. */
    public static String token(EventServer server, String login, String password) throws Exception {
        // Reads the token field of the login result.
        return rpc(server, "login", login, password).get("token").getAsString();
    }

    public static List<String> texts(Activity activity) {
        return SampleEvent.texts(activity.getWindow().getDecorView());
    }

    /** Types text into the index-th shown edit field under root. */
    public static void type(View root, int index, String text) {
        List<EditText> fields = new ArrayList<EditText>();
        SampleEvent.collect(root, EditText.class, fields);
        // Fields are indexed in collection order; the call throws if there are too few.
        fields.get(index).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view under root that reads label, or the nearest parent that takes the click. */
    public static void tap(View root, String label) {
        View view = find(root, label);
        assertNotNull(label + " in " + SampleEvent.texts(root), view);
        // Climbs to the first ancestor with a click listener, stopping at the root.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View root, String label) {
        List<TextView> views = new ArrayList<TextView>();
        SampleEvent.collect(root, TextView.class, views);
        for (TextView view : views) {
            // The first view whose whole text matches, ignoring case, wins; null comes back when
            // none does.
            if (label.equalsIgnoreCase(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }
}
