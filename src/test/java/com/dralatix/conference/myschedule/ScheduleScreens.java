package com.dralatix.conference.myschedule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.myschedule.view.MyScheduleListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import eventserver.EventServer;

/**
 * Test helper of the session jobs: logs a user of the sample event on, taps texts, reads every
 * row of a list and asks the event server what it keeps for a user.
 */
public final class ScheduleScreens {

    private ScheduleScreens() {
    }

    public static QMQuickEvent event(Context context) {
        return ((QMApplication) context.getApplicationContext()).getMultiEventManager().getQuickEvent("E200");
    }

    /** Logs login/password on to E200 through its logon component, as the logon screen does. */
    public static QMQuickEvent logOn(Context context, String login, String password) throws Exception {
        QMQuickEvent event = event(context);
        QMLogonComponent logon = (QMLogonComponent) event.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        final AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        logon.logOn(context, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean loggedOn, Exception e) {
                done.set(loggedOn != null && loggedOn);
            }
        }, login, password, false, null);
        JobScreens.waitFor("log on", () -> done.get() != null);
        assertTrue(done.get());
        return event;
    }

    /** The result of the JSON-RPC call method of E200, sent with the token of login/password. */
    public static JSONObject serverCall(EventServer server, String login, String password, String method, Object... params) throws Exception {
        JSONObject logon = rpc(server, new JSONObject().put("id", 1).put("method", "login").put("params", new JSONArray().put(login).put(password)));
        JSONArray all = new JSONArray().put(logon.getJSONObject("result").getString("token"));
        for (Object param : params) {
            all.put(param);
        }
        return rpc(server, new JSONObject().put("id", 2).put("method", method).put("params", all)).getJSONObject("result");
    }

    private static JSONObject rpc(EventServer server, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getAddress() + "/rpc/E200").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(org.apache.commons.io.IOUtils.toByteArray(in), StandardCharsets.UTF_8));
        }
    }

    /** The active (qmActive 1) values of column in the rows of the server's list. */
    public static List<String> active(JSONArray rows, String column) throws Exception {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            if ("1".equals(rows.getJSONObject(i).optString("qmActive"))) {
                values.add(rows.getJSONObject(i).getString(column));
            }
        }
        return values;
    }

    /** Taps the shown view (or its clickable parent) whose text is text. */
    public static void tap(Activity activity, String text) {
        List<TextView> views = new ArrayList<TextView>();
        SampleEvent.collect(activity.getWindow().getDecorView(), TextView.class, views);
        for (TextView view : views) {
            if (view.getText().toString().equals(text)) {
                View target = view;
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + JobScreens.texts(activity));
    }

    /** Taps the view reading text in the rows of the shown list, also below the screen. */
    public static void tapInRows(Activity activity, String text) {
        ListView list = JobScreens.find(activity, ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View target = withText(list.getAdapter().getView(i, null, list), text);
            if (target != null) {
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + rows(list));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of every row of the shown list (rendered one by one, also those below the screen). */
    public static List<String> rows(Activity activity) {
        return rows(JobScreens.find(activity, ListView.class));
    }

    /** The texts of every row of list. */
    public static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            collectAll(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    /** The texts of the visible text views under view, also when it is not on the screen. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collectAll(view, texts);
        return texts;
    }

    private static void collectAll(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAll(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The My Schedule list fragment of the list screen. */
    public static MyScheduleListFragment fragment(Activity list) {
        for (Fragment fragment : ((android.support.v4.app.FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyScheduleListFragment) {
                return (MyScheduleListFragment) fragment;
            }
        }
        throw new AssertionError("no My Schedule list");
    }

    /** Waits until the rows of the shown list hold text. */
    public static void waitForRow(final Activity activity, final String text) throws Exception {
        try {
            JobScreens.waitFor(text, () -> {
                List<ListView> lists = new ArrayList<ListView>();
                SampleEvent.collect(activity.getWindow().getDecorView(), ListView.class, lists);
                return !lists.isEmpty() && JobScreens.containsText(rows(lists.get(0)), text);
            });
        } catch (AssertionError e) {
            throw new AssertionError("no row \"" + text + "\" in " + rows(activity));
        }
    }
}
