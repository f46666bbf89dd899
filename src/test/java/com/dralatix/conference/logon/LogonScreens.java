/*
 * Test helpers that drive the logon screens under Robolectric by the texts they show. find locates
 * a TextView by its text. type and tap act on the widgets and then drain the main looper, so work
 * the screen posts has run before the next assertion. until polls a condition while moving both
 * the looper's clock and real time forward, which lets answers from a network thread arrive.
 * openLogon chains these: it opens the logon screen from the home icon, checks the e-mail, and
 * waits until the server's answer makes the screen ask for the password.
 */
package com.dralatix.conference.logon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: types into and taps the widgets of the logon screens, and waits for the server. */
public final class LogonScreens {

    private LogonScreens() {
    }

    /**
     * Taps the icon of a component that needs a login on the home screen, and on the logon screen
     * that opens, checks the e-mail: the screen then asks for the password.
     */
    public static Activity openLogon(Activity home, QMQuickEvent event, String componentKey, String email) throws Exception {
        QMComponent component = event.getQMComponentsByKey().get(componentKey);
        ((MainEventActivity) home).getMainIconClickListener(component).onClick(null);
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be taken
        // only once; the logon activity is not run by Robolectric and is built by hand from it.
        android.content.Intent logon = shadowOf(home).getNextStartedActivity();
        final Activity screen = Robolectric.buildActivity(LogonFragmentActivity.class, logon).setup().get();
        type(screen, 0, email);
        tap(screen, event.getLocaler().getString(L.BUTTON_NEXT));
        final String login = event.getLocaler().getString(L.BUTTON_LOGIN);
        // The Login button is shown only once the server has answered the e-mail check, which
        // happens off the main thread, so a single idle is not enough.
        until(() -> find(screen.getWindow().getDecorView(), login) != null);
        return screen;
    }

    /** Runs the main looper until condition holds (the server answers on another thread). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Budget of 10 s of wall time. Each round moves the looper's clock 10 ms and sleeps 10 ms,
        // so a 300 ms delayed post is reached in about 30 rounds. When the budget runs out, the
        // assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the looper's clock goes on too, for what the screens post with a delay
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The condition is checked before any round, so a condition already true costs only this
        // one idle; it also runs whatever was posted together with the change that made the
        // condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the index-th shown edit field of the screen. */
    public static void type(Activity activity, int index, String text) throws Exception {
        // Fields may appear only after a server answer, so the count is awaited first; the list
        // inside the lambda is local to each poll, hence the fresh collect below.
        until(() -> {
            List<EditText> shown = new ArrayList<EditText>();
            SampleEvent.collect(activity.getWindow().getDecorView(), EditText.class, shown);
            return shown.size() > index;
        });
        List<EditText> fields = new ArrayList<EditText>();
        SampleEvent.collect(activity.getWindow().getDecorView(), EditText.class, fields);
        // The message lists every text on the screen, to show what was there when the field was
        // missing.
        assertTrue(index + " in " + SampleEvent.texts(activity.getWindow().getDecorView()), index < fields.size());
        fields.get(index).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view that reads label, or the nearest parent that takes the click. */
    public static void tap(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        assertNotNull(label + " in " + SampleEvent.texts(activity.getWindow().getDecorView()), view);
        // The label is often a plain TextView inside the clickable layout, so this climbs to the
        // first ancestor with a listener; if none has one, it stops at the root view.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog shown last (null when none is showing). */
    public static List<String> dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : SampleEvent.texts(dialog.getWindow().getDecorView());
    }

    /** Taps the button of the dialog shown last that reads label. */
    public static void tapDialog(String label) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first TextView, in the order SampleEvent.collect walks the tree, whose text
     * equals label ignoring case, or null. Buttons are TextViews too, so they match.
     */
    public static View find(View root, String label) {
        List<TextView> views = new ArrayList<TextView>();
        SampleEvent.collect(root, TextView.class, views);
        for (TextView view : views) {
            if (label.equalsIgnoreCase(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }
}
