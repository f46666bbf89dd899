/*
 * Tests the container screen's settings tab against a local EventServer, which is started before
 * each test on containerPort() and stopped after it. Each test opens the container screen and
 * switches to the tab with openSettings. It then taps a row found by its visible text with
 * clickRow, and reads Robolectric's record of started activities with started. The disclaimer test
 * first adds a logon and a disclaimer component to the container XML, then saves a disclaimer in
 * the container's database, both before the tab is built.
 */
package com.dralatix.snap;

import static com.dralatix.snap.ContainerSearchEventsFragmentTest.containerPort;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.find;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.openContainerScreen;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.waitFor;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.writeContainerXml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.disclaimer.dao.DisclaimerDAOImpl;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.logon.view.fingerprint.FingerprintDetailsFragmentActivity;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/**
 * The container's settings tab hands on to its screens: the container language, and, with a
 * container that has a disclaimer and a logon component, the disclaimer and the fingerprint opt-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerSettingDetailsFragmentTest {

    /**
     * Holds a new server for each test; startServer creates it and stopServer stops it.
     */
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // Event data comes from the data folder and the schema from the SQL file, both as relative
        // paths, so the tests must run with the module root as working directory.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        // Listens on the same port the shared helpers report through containerPort(), so it is up
        // before a test opens any screen.
        server.start(containerPort());
    }

    @After
    public void stopServer() {
        // Every test starts a new server on the same port, so each one is stopped after its test.
        server.stop();
    }

    /** The language row opens the container's language screen, whose answer refreshes the tab. */
    @Test
    public void languageOpensTheContainersLanguages() throws Exception {
        FragmentActivity screen = openSettings(openContainerScreen());
        clickRow(screen, L.getString(screen, L.LABEL_LANGUAGE));
        // Pops the next activity started for a result; if the tap started none this is null and
        // the next line fails with an exception rather than an assertion.
        ShadowActivity.IntentForResult languages = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ContainerLanguagesFragmentActivity.class.getName(), languages.intent.getComponent().getClassName());
        // The default false makes the assertion fail when the flag extra is missing.
        assertTrue(languages.intent.getBooleanExtra("containerSettingLanguage", false));

        // Hands RESULT_OK back for that request; idling the main looper runs the work this posts,
        // and the tab must then still be the fragment in event_fragment.
        shadowOf(screen).receiveResult(languages.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.event_fragment) instanceof ContainerSettingDetailsFragment);
    }

    /** With a disclaimer and a logon component, their rows open the disclaimer and the fingerprint opt-in. */
    @Test
    public void disclaimerAndFingerprintOpenTheirScreens() throws Exception {
        // Replaces the opening components tag with itself plus two components, so they come first
        // in the list; it must run before openContainerScreen reads the container.
        writeContainerXml("<components>", "<components>\n"
                + "    <component id=\"CL1\" key=\"logon\" name=\"Logon\" version=\"1\" logonType=\"Feature Level\" biometric=\"true\"/>\n"
                + "    <component id=\"CD1\" key=\"disclaimer\" name=\"Disclaimer\" version=\"1\" title=\"Terms of use\"/>");
        FragmentActivity screen = openContainerScreen();
        // the container's disclaimer, as its data holds it
        QMQuickEvent container = ((QMApplication) screen.getApplication()).getMultiEventManager().getContainerQuickEvent();
        // The DAO's init gives a disclaimer bound to the container's context, locale manager and
        // database, so save writes it where the settings tab will read it.
        QMDisclaimer terms = new DisclaimerDAOImpl(container.getQMContext(), container.getQMEventLocaleManager(), container.getDatabaseManager()).init();
        terms.setDisclaimerId("DI1");
        terms.setTitle("Terms of the events app");
        terms.setBody("Be kind.");
        terms.setIsActive(true);
        terms.save();
        // The tab is opened only after the save, so it is built with the disclaimer row.
        openSettings(screen);

        // Drains every start made while the screen came up, so the check below sees only what the
        // tap starts.
        started(screen, Activity.class); // what the start chain started before
        clickRow(screen, "Terms of the events app");
        assertNotNull(started(screen, DisclaimerDetailsFragmentActivity.class));

        // Takes the first SwitchCompat inside the fragment as the fingerprint opt-in; a switch
        // placed before it would be clicked instead.
        SwitchCompat fingerprint = find(screen.findViewById(R.id.event_fragment), SwitchCompat.class);
        assertNotNull(fingerprint);
        fingerprint.performClick();
        Intent optIn = started(screen, FingerprintDetailsFragmentActivity.class);
        assertNotNull(optIn);
        // The opt-in gets a parcelable under this key; it is only checked to be present.
        assertNotNull(optIn.getParcelableExtra("activityIsCalledForReturn"));
    }

    /** The container screen's Settings tab (the last of the bottom bar). */
    private static FragmentActivity openSettings(FragmentActivity screen) {
        ((ViewGroup) screen.findViewById(R.id.horizontalListLayout)).getChildAt(3).performClick();
        // Idling the main looper runs work the tab click posted, such as a fragment change, before
        // the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.event_fragment) instanceof ContainerSettingDetailsFragment);
        return screen;
    }

    /** The last screen of the given class started so far (and not asked for before), if any. */
    private static Intent started(Activity screen, Class<? extends Activity> type) {
        // Empties the whole queue and keeps the last match: for starts A, Disclaimer, B it returns
        // the Disclaimer intent, and A and B are gone for any later call.
        Intent found = null;
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    /** Taps the row that shows text (the widget's click listener is on one of its parents). */
    private static void clickRow(FragmentActivity screen, String text) throws InterruptedException {
        // The list is shared with the condition and cleared on every call, so it holds only the
        // matches of the last pass.
        List<TextView> found = new ArrayList<TextView>();
        // The condition searches the fragment's views again on each call, so rows added after data
        // loads are found.
        waitFor(() -> {
            found.clear();
            collect(screen.findViewById(R.id.event_fragment), text, found);
            return !found.isEmpty();
        });
        // The first match in depth-first order is tapped.
        View row = found.get(0);
        // Climbs from the text to the nearest ancestor with a click listener; the text view itself
        // counts if it has one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for exact text: a TextView reading "Terms of use" does not match "Terms
     * of the events app". A matching TextView is added and not searched inside.
     */
    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
