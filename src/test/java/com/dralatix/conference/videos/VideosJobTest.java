/*
 * Drives the Videos screens of the sample event against a local EventServer, started on a free
 * port before each test and stopped after it. Each test opens the event through SampleEvent, taps
 * the Videos icon on the home screen, waits for the list to load its rows and then taps a row.
 * JobScreens returns the intent that an action would start, and only JobScreens.start launches it,
 * so every step checks the target class before starting it.
 */
package com.dralatix.conference.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import eventserver.EventServer;

/**
 * The videos of the sample event: the list; a video file that the event server serves plays in the
 * app's player, a YouTube link goes to the device's browser.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosJobTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // EventServer takes the stub data folder and the app's ConferenceDB.sql, and start(0)
        // binds any free port, so expected URLs are built from getAddress rather than from a fixed
        // port.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsVideosAndPlaysThem() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        Intent listIntent = JobScreens.tapIcon(home, "Videos");
        assertEquals(QMStandardListFragmentActivity.class.getName(), listIntent.getComponent().getClassName());
        Activity list = JobScreens.start(listIntent);
        // The rows come from the server, so the list is used only once a known title has appeared.
        JobScreens.waitForText(list, "Keynote recap");

        Intent trailer = JobScreens.tapRow(list, "Summit trailer");
        assertEquals(VideoPlayActivity.class.getName(), trailer.getComponent().getClassName());
        Activity player = JobScreens.start(trailer);
        VideoView videoView = player.findViewById(com.dralatix.conference13.R.id.VideoView);
        // A row for a video file plays that file from the event's files folder on this server, for
        // example the address followed by /files/E200/intro.mp4.
        assertEquals(server.getAddress() + "/files/E200/intro.mp4", shadowOf(videoView).getVideoURIString());

        Intent recap = JobScreens.tapRow(list, "Keynote recap");
        Activity browserHandOff = JobScreens.start(recap);
        // The activity started for a link row finishes at once and starts a view intent instead of
        // playing anything itself.
        assertTrue(browserHandOff.isFinishing());
        Intent browser = JobScreens.next(browserHandOff);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.youtube.com/watch?v=demo-summit", browser.getDataString());
        assertEquals("https://www.youtube.com/watch?v=demo-summit", recap.getStringExtra(QMBundleKeys.VIDEOS_URI));
    }

    @Test
    public void playersSkipButtonHasTheActionButtonsWidth() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        Activity list = JobScreens.start(JobScreens.tapIcon(home, "Videos"));
        JobScreens.waitForText(list, "Summit trailer");
        Activity player = JobScreens.start(JobScreens.tapRow(list, "Summit trailer"));
        VideoView videoView = player.findViewById(com.dralatix.conference13.R.id.VideoView);
        // VideoView has no getter for its MediaController, so the private mMediaController field
        // is read by reflection.
        java.lang.reflect.Field field = VideoView.class.getDeclaredField("mMediaController");
        field.setAccessible(true);
        MediaController controller = (MediaController) field.get(videoView);
        controller.setAnchorView(videoView);
        // Anchoring lays out the controller's views, and after that the player's skip button is
        // expected to be the controller's last child.
        Button skip = (Button) controller.getChildAt(controller.getChildCount() - 1);
        assertEquals(player.getResources().getDimensionPixelSize(com.dralatix.conference13.R.dimen.action_button_min_width), skip.getMinimumWidth());
    }
}
