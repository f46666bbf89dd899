/*
 * Follows the welcome video step of the app's startup flow for event E200, served by a local
 * EventServer that runs on a free port for each test. The event's QMWelcomeVideoComponent keeps a
 * flag for whether the intro video was seen. The test resets that flag, restarts
 * AppStartupFlowActivity at the welcome step, plays and skips the video, and hands the player's
 * result back to the flow. It then checks that the flag is set and that a later start goes to the
 * main screen.
 */
package com.dralatix.conference.welcomevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import eventserver.EventServer;

/**
 * The sample event's welcome video: its startup step plays the video that the event server serves
 * until the user skips it, and then goes to the home screen; at the next opening it is not shown
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeVideoJobTest {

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
    public void playsTheWelcomeVideoOnceAtTheEventsOpening() throws Exception {
        SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        // The component is looked up in the event's component map under its own component key.
        QMWelcomeVideoComponent welcome = (QMWelcomeVideoComponent) event.getQMComponentsByKey().get(QMWelcomeVideoComponent.getComponentKey());
        // the opening walked through the video (SampleEvent hands each step a result): seen
        assertTrue(welcome.getUserHasSeenIntroVideo());

        // as at the first opening
        welcome.setUserHasSeenIntroVideo(false);
        AppStartupFlowActivity flow = startFlowAtTheWelcomeVideo();
        Intent video = JobScreens.next(flow);
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        String url = video.getStringExtra(QMBundleKeys.VIDEOS_URI);
        assertEquals(server.getAddress() + "/files/E200/intro.mp4", url);
        try (InputStream in = new URL(url).openStream()) {
            // Bytes 4 to 8 of an MP4 file hold the type of its first box, ftyp, so this check
            // shows that the server sends a real MP4 file.
            assertEquals("ftyp", new String(java.util.Arrays.copyOfRange(org.apache.commons.io.IOUtils.toByteArray(in), 4, 8), "US-ASCII"));
        }

        Activity player = JobScreens.start(video);
        VideoView videoView = player.findViewById(R.id.VideoView);
        assertEquals(url, shadowOf(videoView).getVideoURIString());
        // the player's controller carries the skip button
        MediaController controller = (MediaController) getField(videoView, "mMediaController");
        // Anchoring lays out the controller, after which the skip button is expected to be its
        // last child.
        controller.setAnchorView(videoView);
        Button skip = (Button) controller.getChildAt(controller.getChildCount() - 1);
        skip.performClick();
        assertTrue(player.isFinishing());
        // Skipping finishes the player and sets RESULT_OK as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

        // Results are not carried between activities here, so the player's result intent is passed
        // to the flow by hand. The main looper is then run so that the flow can act on that
        // result.
        shadowOf(flow).receiveResult(video, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Any main screen class under com.dralatix.conference.start counts, because the match is
        // by name prefix.
        assertTrue(JobScreens.next(flow).getComponent().getClassName().startsWith("com.dralatix.conference.start.Main"));
        assertTrue(welcome.getUserHasSeenIntroVideo());

        // the next opening goes straight to the home screen
        Intent next = JobScreens.next(startFlowAtTheWelcomeVideo());
        assertFalse(VideoPlayActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(next.getComponent().getClassName().startsWith("com.dralatix.conference.start.Main"));
    }

    /**
     * Builds the flow for event E200 so that it starts at the QuickEventWelcomeVideo step. It runs
     * the flow through create, start and resume, then drains the main looper so the step has
     * started its next activity before the caller reads it.
     */
    private static AppStartupFlowActivity startFlowAtTheWelcomeVideo() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AppStartupFlowActivity.class)
                .putExtra("snapEventAppId", "E200")
                .putExtra(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME, AppStartupEvents.QuickEventWelcomeVideo.name());
        AppStartupFlowActivity flow = Robolectric.buildActivity(AppStartupFlowActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return flow;
    }

    /**
     * The field is always looked up on VideoView, so the object passed in must be a VideoView or
     * one of its subclasses.
     */
    private static Object getField(Object object, String name) throws Exception {
        java.lang.reflect.Field field = VideoView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
