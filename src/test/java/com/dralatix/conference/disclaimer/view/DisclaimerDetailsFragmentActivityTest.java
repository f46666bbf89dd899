/*
 * Runs the real start chain from the launcher through language choice and E200's download, into
 * the event's disclaimer. Declining leaves the event unopened with the disclaimer unseen; opening
 * it again from My Events asks again. Accepting plays the welcome video and reaches the event's
 * home screen. `StartChain.done` hands over the activity that the finished one started, so each
 * step waits for the previous activity to finish first. The ordered-broadcast shadow is configured
 * for the whole class.
 */
package com.dralatix.conference.disclaimer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.VideoView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.LauncherToHomeScreenTest;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.StartChain;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.service.ShadowOrderedBroadcastReceiver;
import com.dralatix.snap.ContainerSearchEventsFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/**
 * The event's disclaimer (the server's terms of E200), asked when the event is opened: declined,
 * it stays unseen and the event is left; opened again, the event asks it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOrderedBroadcastReceiver.class)
public class DisclaimerDetailsFragmentActivityTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        // This server uses the port from `ContainerSearchEventsFragmentTest.containerPort()`
        // rather than a free one.
        server.start(ContainerSearchEventsFragmentTest.containerPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * From the launcher: the sample event's disclaimer declined leaves the event; its row in My
     * Events then asks the disclaimer again, and Accept opens the event.
     */
    @Test
    public void declinedThenAskedAgainFromTheEventsRow() throws Exception {
        StartChain start = new StartChain();
        Activity languages = start.launch();
        // The first language row is English, which the next wait names.
        shadowOf(JobScreens.find(languages, ListView.class)).performItemClick(0);
        JobScreens.waitFor("the container in English", languages::isFinishing);
        Activity container = start.done(languages);
        LauncherToHomeScreenTest.tapDownload(container.findViewById(R.id.event_fragment).findViewById(R.id.listView), "E200");
        JobScreens.waitFor("the download of E200", container::isFinishing);
        // The first screen after E200's download is the disclaimer, not the event.
        Activity declined = start.done(container);
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        QMDisclaimerComponent component = (QMDisclaimerComponent) event.getQMComponentsByKey().get("disclaimer");
        assertEquals(DisclaimerDetailsFragmentActivity.class, declined.getClass());
        // The first button found is Decline, checked against the localised label.
        assertEquals(event.getLocaler().getString(L.BUTTON_DISCLAIMER_DECLINE), buttons(declined).get(0).getText().toString());
        click(buttons(declined).get(0));
        // Declining never returns `RESULT_OK`, and the component's seen flag stays false.
        assertNotEquals(Activity.RESULT_OK, shadowOf(declined).getResultCode());
        assertFalse(component.getUserHasSeenDisclaimer());
        // the event is left: the container shows no current event
        assertEquals(null, ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getCurrentQuickEvent());

        container = start.done(declined);
        ((ViewGroup) container.findViewById(R.id.horizontalListLayout)).getChildAt(0).performClick();
        JobScreens.waitForText(container, "Demo Summit");
        // Tapping the event description opens E200, which asks the disclaimer again because it was
        // never accepted.
        container.findViewById(R.id.snap_event_desc).performClick();
        JobScreens.waitFor("E200 opened from My Events", container::isFinishing);
        Activity asked = start.done(container);
        assertEquals(DisclaimerDetailsFragmentActivity.class, asked.getClass());
        // The last button found is the accept button.
        click(buttons(asked).get(buttons(asked).size() - 1));
        // the event's welcome video plays to its end, then its home screen opens
        Activity video = start.done(asked);
        // The shadow's completion listener is called directly to end the video; the listener does
        // not use its argument.
        shadowOf(JobScreens.find(video, VideoView.class)).getOnCompletionListener().onCompletion(null);
        JobScreens.waitFor("the welcome video's end", video::isFinishing);
        Activity home = start.done(video);
        assertTrue(home.toString(), home instanceof MainEventActivity);
        QMQuickEvent opened = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getCurrentQuickEvent();
        assertEquals("E200", opened.getAppId());
        // Acceptance is recorded on the current event's component, so a later opening would not
        // ask again.
        assertTrue(((QMDisclaimerComponent) opened.getQMComponentsByKey().get("disclaimer")).getUserHasSeenDisclaimer());
    }

    private static List<Button> buttons(Activity activity) {
        // Buttons are listed in the order the view tree is walked, which the Decline-first and
        // accept-last checks rely on.
        List<Button> buttons = new ArrayList<Button>();
        SampleEvent.collect(activity.getWindow().getDecorView(), Button.class, buttons);
        return buttons;
    }

    /** The widget's click listener is on the button's row. */
    private static void click(Button button) {
        ((android.view.View) button.getParent()).performClick();
        // The click's effects are posted to the main looper, so it is idled before any check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
