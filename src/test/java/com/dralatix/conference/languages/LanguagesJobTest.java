/*
 * Changes the sample event's language from the profile screen, against a local event server that
 * is created for each test, on a configuration 2400dp tall. The profile row showing the current
 * language opens the language list for a result. Picking Portuguese must finish that screen with
 * RESULT_OK and switch the selected locale. Once the result is handed back, the profile, the
 * localised strings and the event's data must all be in Portuguese. With no active network, the
 * list shows no languages, a Wi-Fi alert toast appears, and the locale stays en_US.
 */
package com.dralatix.conference.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import eventserver.EventServer;

/**
 * The sample event's language, changed from my profile: the event server lists English and
 * Portuguese; picking Portuguese downloads the event in Portuguese and the profile shows its texts.
 * Offline, no language is listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class LanguagesJobTest {

    /**
     * A new server for each test, started before it and stopped after it.
     */
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void switchesTheEventToPortuguese() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // The live event object for E200. It supplies the shown language name and lets the test
        // check the selected locale directly.
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        FragmentActivity profile = (FragmentActivity) JobScreens.start(JobScreens.tapIcon(home, "Settings"));
        JobScreens.waitForText(profile, "English");

        // The row's label is taken from the locale manager instead of being written out, so it
        // matches whatever name en_US is shown with.
        tapText(profile, event.getQMEventLocaleManager().getLocaleName("en_US"));
        // The profile starts the language screen for a result. This captures that request without
        // running it.
        ShadowActivity.IntentForResult languagesIntent = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(AvailableLanguagesFragmentActivity.class.getName(), languagesIntent.intent.getComponent().getClassName());
        Activity languages = JobScreens.start(languagesIntent.intent);
        JobScreens.waitForText(languages, "Português");
        JobScreens.tapRow(languages, "Português");
        // The screen finishes once the Portuguese event is in place, so its closing is the signal
        // to go on.
        JobScreens.waitFor("the Portuguese event", languages::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(languages).getResultCode());
        assertEquals("pt_PT", event.getQMEventLocaleManager().getSelectedLocale());

        // Robolectric does not deliver results by itself; an empty intent is enough for the
        // profile to refresh.
        shadowOf(profile).receiveResult(languagesIntent.intent, Activity.RESULT_OK, new Intent());
        JobScreens.waitForText(profile, "Idioma da aplicação");
        JobScreens.waitForText(profile, "Português");
        // Both the localised string and a session title read from the event's data are now
        // Portuguese, so the content was replaced and not only the labels.
        assertEquals("Mostrar o meu código QR", event.getLocaler().getString(L.BUTTON_SHOW_QR));
        assertEquals("Sessão de abertura", event.getQuickEventComponent().getEventsComponent().getEventDAO().init("EV1").getTitle());
    }

    /** Without a network the language list stays empty and the event keeps its language. */
    @Test
    public void offlineTheLanguagesAreNotListed() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        FragmentActivity profile = (FragmentActivity) JobScreens.start(JobScreens.tapIcon(home, "Settings"));
        JobScreens.waitForText(profile, "English");
        tapText(profile, event.getQMEventLocaleManager().getLocaleName("en_US"));
        Intent languagesIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline. It is set after the intent is captured and before
        // the language screen starts, so only that screen's request sees it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity languages = JobScreens.start(languagesIntent);
        JobScreens.waitFor("idle", () -> true);
        assertFalse(JobScreens.containsText(JobScreens.texts(languages), "Português"));
        // The expected text is built the same way as the app's, from the container string with the
        // resource as fallback, so the test does not depend on the wording.
        assertEquals(L.getContainerString(languages, L.ALERT_WIFI, languages.getString(com.dralatix.conference13.R.string.ALERT_WIFI)), ShadowToast.getTextOfLatestToast());
        assertEquals("en_US", event.getQMEventLocaleManager().getSelectedLocale());
    }

    private static void tapText(Activity activity, String text) throws Exception {
        // The first label with exactly this text is the one tapped.
        for (android.widget.TextView view : found(activity)) {
            if (view.getText().toString().equals(text)) {
                android.view.View target = view;
                // Climbs to the nearest ancestor with a click listener. At the root the parent is
                // no longer a View, so the loop stops and the root is clicked.
                while (!target.hasOnClickListeners() && target.getParent() instanceof android.view.View) {
                    target = (android.view.View) target.getParent();
                }
                target.performClick();
                JobScreens.waitFor("idle", () -> true);
                return;
            }
        }
        // Lists every text on screen, so a failure shows what was there.
        throw new AssertionError("no " + text + " in " + JobScreens.texts(activity));
    }

    private static java.util.List<android.widget.TextView> found(Activity activity) {
        java.util.List<android.widget.TextView> views = new java.util.ArrayList<android.widget.TextView>();
        SampleEvent.collect(activity.getWindow().getDecorView(), android.widget.TextView.class, views);
        return views;
    }
}
