package com.dralatix.conference.deeplinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.logon.LogonScreens;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.core.conference.navigation.QMComponentNavigationActivity;
import com.dralatix.core.conference.navigation.QMDeepLinkActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.application.QMApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import eventserver.EventServer;

/** qmlink://component/&lt;key&gt;[/&lt;id&gt;] links, opened as the system opens them, lead to the component or the item. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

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
    public void linksOpenAnItemOrAComponentAndAnUnknownKeyIsRefused() throws Exception {
        // Loads event E200 from the server, so its components and localised strings are there to
        // compare with.
        SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        QMSpeakersComponent speakers = (QMSpeakersComponent) event.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());

        Intent speaker = follow("qmlink://component/speakers/S2");
        // The link's last segment is the speaker's id; the intent carries the record id that the
        // speakers DAO gives for S2 as the "ID" extra.
        assertEquals(speakers.getSpeakerDAO().init("S2").getId(), speaker.getLongExtra("ID", -1));
        Activity details = Robolectric.buildActivity(Class.forName(speaker.getComponent().getClassName()).asSubclass(Activity.class), speaker).setup().get();
        // The details screen is built and waited on until it shows the speaker's name, which it
        // loads asynchronously.
        com.dralatix.conference.messaging.LoggedIn.waitFor(() -> SampleEvent.texts(details.getWindow().getDecorView()).toString().contains("Okafor"));

        // The key is written "Documents" while the component is looked up as "documents", so this
        // link also exercises a key whose case differs.
        Intent documents = follow("qmlink://component/Documents");
        assertEquals(event.getQMComponentsByKey().get("documents").getMainViewIntent(RuntimeEnvironment.getApplication()).getComponent(), documents.getComponent());

        // An unknown key starts nothing and shows the event's localised item-unavailable toast
        // instead.
        assertNull(follow("qmlink://component/no-such-thing"));
        assertEquals(event.getLocaler().getString(com.dralatix.quickstart.localization.L.ALERT_ITEM_UNAVAILABLE_MESSAGE), ShadowToast.getTextOfLatestToast());
    }

    /** A link to a component behind the logon asks for it first; once logged in, that component opens alone. */
    @Test
    public void aLinkBehindTheLogonOpensItsComponentOnceLoggedIn() throws Exception {
        SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        // My Schedule needs a login, so the link first leads to the logon screen.
        Intent logon = follow("qmlink://component/myschedule");
        assertEquals(LogonFragmentActivity.class.getName(), logon.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LogonFragmentActivity.class, logon).setup().get();
        LogonScreens.type(screen, 0, "alice@example.com");
        // The logon asks for the email, then shows the password step; the wait below is for the
        // Login button to appear.
        LogonScreens.tap(screen, event.getLocaler().getString(L.BUTTON_NEXT));
        String login = event.getLocaler().getString(L.BUTTON_LOGIN);
        LogonScreens.until(() -> LogonScreens.find(screen.getWindow().getDecorView(), login) != null);
        LogonScreens.type(screen, 1, "alice123");
        LogonScreens.tap(screen, login);
        // The logon finishes once the server accepts the password.
        LogonScreens.until(screen::isFinishing);
        Intent mySchedule = event.getQMComponentsByKey().get("myschedule").getMainViewIntent(RuntimeEnvironment.getApplication());
        // The application starts My Schedule's main view after the logon, and the null below
        // proves nothing else was started with it.
        assertEquals(mySchedule.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The screen a tapped link leads to, through the app's link entry and its navigator. */
    private static Intent follow(String link) {
        // Earlier starts are cleared so the result read at the end belongs to this link.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The link comes as an ACTION_VIEW intent carrying the URI, the way the system opens a
        // tapped link.
        Activity entry = Robolectric.buildActivity(QMDeepLinkActivity.class, view).setup().get();
        Intent navigation = shadowOf(entry).getNextStartedActivity();
        assertEquals(QMComponentNavigationActivity.class.getName(), navigation.getComponent().getClassName());
        Activity navigator = Robolectric.buildActivity(QMComponentNavigationActivity.class, navigation).setup().get();
        // The navigator finishes at once after it starts the target; an unknown key leaves nothing
        // started, so this returns null.
        assertTrue(navigator.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
