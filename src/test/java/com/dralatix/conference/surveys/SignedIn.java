/*
 * Static helpers for the engagement tests on E200. open adds a real logon through the logon
 * component to SampleEvent.open and waits for its callback. rpc and rest call the event server
 * directly with the app's current token, so a test can check the server state the UI just changed.
 * scan, alerted and start drive screens, and until is the polling loop that all the waiting relies
 * on. open must run before rpc or rest, because both read the token from the logged-on user
 * manager.
 */
package com.dralatix.conference.surveys;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.social.SocialScreens;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import eventserver.EventServer;

/**
 * Test helper for the engagement jobs: opens the sample event E200 to its home screen, logs an
 * attendee on through the logon component as the logon screen does, and drives screens.
 */
public final class SignedIn {

    private SignedIn() {
    }

    /** Opens E200 and logs login on; returns the home screen. */
    public static Activity open(Context context, EventServer server, String login, String password) throws Exception {
        Activity home = SampleEvent.open(context, server);
        // Stays null until the logon callback runs, so until can tell "not yet" apart from a
        // failed logon (false).
        final AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        QMLogonComponent logon = (QMLogonComponent) event(context).getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        // A null result counts as failure; the Boolean is unboxed only when it is non-null.
        logon.logOn(home, (result, e) -> done.set(result != null && result), login, password, false, null);
        until(() -> done.get() != null);
        assertTrue("logon of " + login, done.get());
        return home;
    }

    /**
     * Calls an RPC of the event server as the logged-on attendee (the app's token first) and
     * returns its result: what the server now holds for that attendee.
     */
    public static JsonObject rpc(Context context, EventServer server, String method, Object... params) throws Exception {
        JsonArray list = new JsonArray();
        // The token always comes first, then each caller param turned into JSON by Gson; for
        // example, method "m" with "x" and 3 sends params [token, "x", 3].
        list.add(event(context).getQMUserManager().getUserAuthenticationToken());
        for (Object param : params) {
            list.add(new Gson().toJsonTree(param));
        }
        JsonObject request = new JsonObject();
        request.addProperty("id", 1);
        request.addProperty("method", method);
        request.add("params", list);
        // Posts to the event's RPC endpoint at the server's address.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getAddress() + "/rpc/E200").openConnection();
        connection.setDoOutput(true);
        // Writing a body with doOutput set makes the connection a POST.
        connection.getOutputStream().write(request.toString().getBytes(StandardCharsets.UTF_8));
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // Only the "result" member of the answer is returned.
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("result");
        }
    }

    /** GETs {REST}/E200/component/{path} as the logged-on attendee and returns the answer. */
    public static JsonElement rest(Context context, EventServer server, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getAddress() + "/rest/E200/component/" + path).openConnection();
        // The token travels in the "auth-token" header; with no body this is a GET.
        connection.setRequestProperty("auth-token", event(context).getQMUserManager().getUserAuthenticationToken());
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /**
     * Installs a barcode scanner app on the device (what the QR buttons start), then taps the
     * label under root and answers the scan that it started with code.
     */
    public static void scan(Activity activity, View root, String label, String code) {
        // Registering this activity with the SCAN intent filter lets the app's scan Intent
        // resolve, so the tap starts it.
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        SocialScreens.tap(root, label);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no scan started", scan);
        // The scan is answered with RESULT_OK and the code under "SCAN_RESULT", then the looper is
        // idled so the screen can handle it.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether an alert dialog with this message has been shown. */
    public static boolean alerted(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a missing message into "null", so a dialog without a message
            // matches only that exact text.
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    public static QMQuickEvent event(Context context) {
        // The context must belong to a QMApplication; E200 is looked up through its multi-event
        // manager.
        return ((QMApplication) context.getApplicationContext()).getMultiEventManager().getQuickEvent("E200");
    }

    /** Starts the activity of intent (what the previous screen started) to its resumed state. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until condition holds (the server answers on another thread). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. Each pass fails once it is past, and otherwise idles the main
        // looper and sleeps 10 ms so work posted from other threads gets run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle runs whatever the last change posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
