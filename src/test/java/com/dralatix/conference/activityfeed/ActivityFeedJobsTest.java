/*
 * End-to-end Robolectric tests of event E200's activity feed, run against a local EventServer with
 * the shipped sample data. They log in as alice through SocialScreens, open the feed from the home
 * screen's icon and read its cards by scrolling its RecyclerView. One test turns the Gallery
 * source off in the filter and then posts, checking the post on the server's REST endpoint. One
 * adds a session for tomorrow to a copy of the data and checks it reads as upcoming. One checks
 * that a photo attached to a post survives two recreations of the writing screen.
 */
package com.dralatix.conference.activityfeed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.activityfeed.view.ActivityFeedFragmentActivity;
import com.dralatix.conference.myschedule.ScheduleScreens;
import com.dralatix.conference.social.SocialScreens;
import com.dralatix.conference13.R;
import com.dralatix.ui.widget.MultiSpinner;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/** The activity feed of E200: announcements, posts and photos, its source filter, and a post to it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedJobsTest {

    /**
     * The application object, which SocialScreens.open uses to load the event and log in.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private EventServer server;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        // SocialScreens supplies the server with E200's data, and the tests log in to it with
        // alice's and bob's accounts.
        server = SocialScreens.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The texts of every card of the feed, scrolled through from top to bottom. */
    private static List<String> cards(Activity feed) {
        List<RecyclerView> lists = new ArrayList<RecyclerView>();
        SampleEvent.collect(feed.getWindow().getDecorView(), RecyclerView.class, lists);
        List<String> texts = new ArrayList<String>();
        // until the feed's list and its adapter are built, there are no cards
        if (lists.isEmpty() || lists.get(0).getAdapter() == null) {
            return texts;
        }
        // The first RecyclerView found is taken as the feed's list.
        RecyclerView list = lists.get(0);
        // A RecyclerView only binds rows near the screen, so each position is scrolled to and laid
        // out in turn; a card that still has no view is skipped rather than failing.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View card = list.getLayoutManager().findViewByPosition(i);
            if (card != null) {
                texts.addAll(SampleEvent.texts(card));
            }
        }
        // Scrolling back to the top leaves the list as it was found, so repeated calls from
        // until() start from the same state.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return texts;
    }

    /**
     * Asks the server, not the screen, whether the post arrived: it must have this content,
     * attendee A1 and the Generalposts topic.
     */
    private boolean postedByAlice(String content) throws Exception {
        // The REST call returns a JSON array of every post under the feed's speakouts component.
        for (JsonElement each : JsonParser.parseString(SocialScreens.http(server, "GET", "/rest/E200/component/speakouts/1/speakouts", null)).getAsJsonArray()) {
            JsonObject post = each.getAsJsonObject();
            if (content.equals(post.get("content").getAsString()) && "A1".equals(post.get("attendeeId").getAsString())
                    && "Generalposts".equals(post.get("speakoutTopicId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void feedFilterAndPost() throws Exception {
        // bob posts through the REST API under his own token before alice opens the app, so his
        // post is already on the server when her feed loads.
        String bob = SocialScreens.token(server, "bob@example.com", "bob123");
        SocialScreens.http(server, "POST", "/rest/E200/component/speakouts/1/topics/Generalposts/speakouts", "{\"content\":\"Hello from Bob\"}", bob);
        // Opens the event logged in as alice and returns its home screen.
        Activity home = SocialScreens.open(context, server, "alice@example.com", "alice123");
        Activity feed = SocialScreens.start(ActivityFeedFragmentActivity.class, JobScreens.tapIcon(home, "Activity Feed"));
        // each source of the feed adds its cards as it loads
        SocialScreens.until(() -> cards(feed).containsAll(java.util.Arrays.asList("The keynote", "Hello from Bob", "Doors open at 8:30", "Lunch in Hall B", "The booths")));

        // the filter: photos off
        List<MultiSpinner> spinners = new ArrayList<MultiSpinner>();
        SampleEvent.collect(feed.getWindow().getDecorView(), MultiSpinner.class, spinners);
        // its label, in the toolbar's place of the title, reads on the header bar
        assertTrue(ColorUtils.calculateContrast(((TextView) spinners.get(0).getSelectedView()).getCurrentTextColor(),
                ((ColorDrawable) JobScreens.find(feed, Toolbar.class).getBackground()).getColor()) >= 4.5);
        // Opening the spinner shows its source list in a PopupWindow, which is found through the
        // application's shadow rather than the activity.
        spinners.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<ListView> sources = new ArrayList<ListView>();
        SampleEvent.collect(popup.getContentView(), ListView.class, sources);
        ListView list = sources.get(0);
        // Stays -1 when no row reads "Gallery", and the assertion below then prints every text of
        // the list.
        int gallery = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SampleEvent.texts(list.getChildAt(i)).contains("Gallery")) {
                gallery = i;
            }
        }
        assertTrue(SampleEvent.texts(list).toString(), gallery >= 0);
        // Clicking the row turns the Gallery source off; the popup is dismissed after, as a user
        // would close it.
        list.performItemClick(list.getChildAt(gallery), gallery, list.getItemIdAtPosition(gallery));
        popup.dismiss();
        // The keynote card disappearing shows the filter has applied before the remaining cards
        // are checked.
        SocialScreens.until(() -> !cards(feed).contains("The keynote"));
        List<String> cards = cards(feed);
        // The booths card goes as well, while bob's post and the announcement stay, so only the
        // photo cards were filtered out.
        assertFalse(cards.toString(), cards.contains("The booths"));
        assertTrue(cards.toString(), cards.contains("Hello from Bob") && cards.contains("Doors open at 8:30"));

        // a post to the feed
        assertTrue(SocialScreens.menu(feed).findItem(R.id.post).isVisible());
        // The post action opens the writing screen, which SocialScreens.next builds from the
        // feed's next started intent.
        shadowOf(feed).clickMenuItem(R.id.post);
        Activity write = SocialScreens.next(feed);
        // Types into the first text field of the writing screen.
        SocialScreens.type(write.getWindow().getDecorView(), 0, "Alice says hi");
        shadowOf(write).clickMenuItem(R.id.send);
        // The post counts once the server lists it, which until() polls for.
        SocialScreens.until(() -> postedByAlice("Alice says hi"));
    }

    /** With What's On in the feed, a popular session that starts tomorrow reads as upcoming. */
    @Test
    public void aPopularSessionTomorrowReadsAsUpcoming() throws Exception {
        // The sample data is copied to a temporary folder so the shipped stubs are left unchanged.
        File data = temp.newFolder();
        FileUtils.copyDirectory(new File("stubs/eventserver/data/E200"), new File(data, "E200"));
        File xml = new File(data, "E200/application.xml");
        // Adding events="true" next to speakouts="true" in application.xml turns on What's On in
        // the feed.
        FileUtils.writeStringToFile(xml, FileUtils.readFileToString(xml, UTF_8).replace("speakouts=\"true\"", "speakouts=\"true\" events=\"true\""), UTF_8);
        // Appended to content.sql: a session EV6 dated tomorrow in UTC, from 09:00 to 10:00, so it
        // is always in the future when the test runs.
        FileUtils.writeStringToFile(new File(data, "E200/content.sql"), "INSERT INTO Events (qmActive, eventId, title, eventDate, location, startTime, endTime, limitedVisibility, parentId, subSessionCount)"
                + " VALUES (1, 'EV6', 'Tomorrow Talk', '" + LocalDate.now(ZoneOffset.UTC).plusDays(1) + "', 'Hall B', '09:00:00', '10:00:00', 0, '', '0');\n", UTF_8, true);
        // The first server still serves the shipped data, so it is stopped and a new one is
        // started on the copy.
        server.stop();
        server = new EventServer(data, new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
        Activity home = SocialScreens.open(context, server, "alice@example.com", "alice123");
        // alice put it in her schedule on another device; her My Schedule, refreshed, holds it
        ScheduleScreens.serverCall(server, "alice@example.com", "alice123", "AddRemoveMySchedule", "EV6", "Add");
        Activity schedule = JobScreens.start(JobScreens.tapIcon(home, "My Schedule"));
        // onRefresh fetches My Schedule again, so the server-side add above reaches the device.
        ScheduleScreens.fragment(schedule).onRefresh();
        ScheduleScreens.waitForRow(schedule, "Tomorrow Talk");

        // The feed is opened only after the schedule holds the session, since the popular
        // session's card depends on it.
        Activity feed = SocialScreens.start(ActivityFeedFragmentActivity.class, JobScreens.tapIcon(home, "Activity Feed"));
        SocialScreens.until(() -> cards(feed).contains("Tomorrow Talk"));
        // The card must read "Upcoming" alongside the session's title.
        assertTrue(cards(feed).toString(), cards(feed).contains("Upcoming"));
    }

    @Test
    public void aPhotoAttachedToAPostStaysWhenTheScreenTurns() throws Exception {
        Activity home = SocialScreens.open(context, server, "alice@example.com", "alice123");
        Activity feed = SocialScreens.start(ActivityFeedFragmentActivity.class, JobScreens.tapIcon(home, "Activity Feed"));
        SocialScreens.until(() -> cards(feed).contains("The keynote"));
        shadowOf(feed).clickMenuItem(R.id.post);
        // The writing screen is built by hand through an ActivityController, because recreate()
        // below needs the controller.
        android.content.Intent writing = shadowOf(feed).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<? extends Activity> write = org.robolectric.Robolectric.buildActivity(
                Class.forName(writing.getComponent().getClassName()).asSubclass(Activity.class), writing).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // the photo button -> "choose from gallery" -> the device's picker answers with a photo
        write.get().findViewById(R.id.postPhotoButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the photo dialog is the "choose from gallery" choice.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent picker = shadowOf(write.get()).getNextStartedActivityForResult().intent;
        // The picker's answer is a file URI to a PNG from the sample data, given as an absolute
        // path.
        shadowOf(write.get()).receiveResult(picker, Activity.RESULT_OK, new android.content.Intent().setData(
                android.net.Uri.fromFile(new java.io.File("stubs/eventserver/data/E200/files/photo-1.png").getAbsoluteFile())));
        shadowOf(Looper.getMainLooper()).idle();
        // The attachment view showing proves the photo was taken in before any turn.
        assertTrue(write.get().findViewById(R.id.imageLayoutView).isShown());

        // the screen turns, twice: the photo is still attached
        for (int turn = 0; turn < 2; turn++) {
            // recreate() stands for a screen turn: the activity is destroyed and rebuilt from its
            // saved state.
            write.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("turn " + turn, write.get().findViewById(R.id.imageLayoutView).isShown());
        }
    }
}
