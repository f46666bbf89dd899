/*
 * Runs the speak-out workflow on sample event E200 against the social stub server, with a second
 * attendee's posts seeded over REST beforehand. The logged-on attendee then opens a topic and
 * writes, edits, reports and deletes posts through the UI. Each change is confirmed twice: first
 * by polling the server's REST listing through onServer, then by refreshing the list with pull and
 * polling the texts on screen. The helpers keep no state and read the server or the current view
 * tree afresh on each call. The qualifier gives the test window a height of 1600dp.
 */
package com.dralatix.conference.speakouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.social.SocialScreens;
import com.dralatix.conference.speakouts.view.QMSpeakOutsRecyclerViewFragment;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/** Speak-outs under a topic of E200: read, post, edit, delete and report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SpeakOutJobsTest {

    /**
     * The application context, used only to open the logged-on home screen.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // Unlike the other job tests, the server comes ready from SocialScreens and is used at
        // once for a token and seeded posts.
        server = SocialScreens.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The server's speak-outs (as the app fetches them) by their content. */
    private JsonObject onServer(String content) throws Exception {
        JsonElement answer = JsonParser.parseString(SocialScreens.http(server, "GET", "/rest/E200/component/speakouts/1/speakouts", null));
        // The listing may be a bare array or an object holding the array under "data"; both shapes
        // are accepted.
        JsonArray list = answer.isJsonArray() ? answer.getAsJsonArray() : answer.getAsJsonObject().getAsJsonArray("data");
        // Exact content match, and the first match wins; null means the post is not stored yet,
        // which callers poll on.
        for (JsonElement each : list) {
            if (content.equals(each.getAsJsonObject().get("content").getAsString())) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** Pulls the topic's list down: the speak-outs are fetched again. */
    private static void pull(FragmentActivity posts) {
        // Only posts fragments are refreshed; if none is attached yet, nothing happens.
        for (Fragment fragment : posts.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QMSpeakOutsRecyclerViewFragment) {
                ((QMSpeakOutsRecyclerViewFragment) fragment).onRefresh();
            }
        }
    }

    /**
     * Finds the view showing the text, then climbs parents until an ancestor contains a view with
     * the id, and returns that view: the given button of the row that holds the text.
     */
    private static View row(Activity activity, String text, int id) {
        View row = SocialScreens.find(activity.getWindow().getDecorView(), text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    @Test
    public void postEditDeleteAndReportUnderATopic() throws Exception {
        // A second attendee's token, so the seeded posts belong to someone else and can be
        // reported but are not the user's own.
        String bob = SocialScreens.token(server, "bob@example.com", "bob123");
        SocialScreens.http(server, "POST", "/rest/E200/component/speakouts/1/topics/ST1/speakouts", "{\"content\":\"More hands-on labs\"}", bob);
        SocialScreens.http(server, "POST", "/rest/E200/component/speakouts/1/topics/ST1/speakouts", "{\"content\":\"A bigger coffee area\"}", bob);

        Activity home = SocialScreens.open(context, server, "alice@example.com", "alice123");
        Activity topics = SocialScreens.start(QMStandardListFragmentActivity.class, JobScreens.tapIcon(home, "Speakouts"));
        // The screen texts are the failure message, so a failing run shows what was listed.
        assertTrue(SocialScreens.texts(topics).toString(), SocialScreens.texts(topics).contains("Travel tips"));
        SocialScreens.tap(topics.getWindow().getDecorView(), "Ideas for next year");
        // the topic's speak-outs take the list's place on the same screen
        FragmentActivity posts = (FragmentActivity) topics;
        // A pull forces a fresh fetch so that the posts seeded over REST appear in the list.
        pull(posts);
        SocialScreens.until(() -> SocialScreens.texts(posts).containsAll(java.util.Arrays.asList("More hands-on labs", "A bigger coffee area")));

        // a new post: empty, it cannot be sent
        posts.findViewById(R.id.textfield_bg).performClick();
        Activity write = SocialScreens.next(posts);
        // Send stays disabled while the text field is empty.
        assertFalse(SocialScreens.menu(write).findItem(R.id.send).isEnabled());
        // Index 0 is the first text field under the decor view.
        SocialScreens.type(write.getWindow().getDecorView(), 0, "Add a quiet room");
        shadowOf(write).clickMenuItem(R.id.send);
        // Sending is asynchronous, so the test polls the server until the post is stored.
        SocialScreens.until(() -> onServer("Add a quiet room") != null);
        JsonObject mine = onServer("Add a quiet room");
        // The post must be stored under the logged-on attendee's id and the tapped topic's id from
        // the stub data.
        assertEquals("A1", mine.get("attendeeId").getAsString());
        assertEquals("ST1", mine.get("speakoutTopicId").getAsString());
        pull(posts);
        SocialScreens.until(() -> SocialScreens.texts(posts).contains("Add a quiet room"));

        // my post opens for editing
        SocialScreens.tap(posts.getWindow().getDecorView(), "Add a quiet room");
        // Tapping one's own post starts an edit screen as the next activity, and it reuses the
        // send action.
        Activity edit = SocialScreens.next(posts);
        SocialScreens.type(edit.getWindow().getDecorView(), 0, "Add a quiet room, please");
        shadowOf(edit).clickMenuItem(R.id.send);
        SocialScreens.until(() -> onServer("Add a quiet room, please") != null);
        pull(posts);
        SocialScreens.until(() -> SocialScreens.texts(posts).contains("Add a quiet room, please"));

        // Bob's post is reported after a confirmation
        row(posts, "More hands-on labs", R.id.flagButton).performClick();
        // The looper is idled so the confirmation dialog is shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Nothing is flagged until the positive button is pressed; the flag then lands in the
        // server's list for E200.
        SocialScreens.until(() -> !server.getFlagged("E200").isEmpty());
        assertEquals("SpeakOuts", server.getFlagged("E200").get(0).get("type").getAsString());
        // The flagged id must be the reported post's speakOutId as the server stores it.
        assertEquals(onServer("More hands-on labs").get("speakOutId").getAsString(), server.getFlagged("E200").get(0).get("id").getAsString());

        // my post is deleted from its menu
        row(posts, "Add a quiet room, please", R.id.rightOverflowMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ListView> items = new ArrayList<ListView>();
        // The overflow menu is a popup; its first ListView's first item is taken as the delete
        // action.
        SampleEvent.collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class, items);
        items.get(0).performItemClick(items.get(0).getChildAt(0), 0, 0);
        // Deletion marks the post inactive with qmActive "0" and keeps the record, so onServer
        // still finds it.
        SocialScreens.until(() -> "0".equals(onServer("Add a quiet room, please").get("qmActive").getAsString()));
        SocialScreens.until(() -> !SocialScreens.texts(posts).contains("Add a quiet room, please"));
        // Only the deleted post leaves the list; the other seeded post stays.
        assertTrue(SocialScreens.texts(posts).contains("A bigger coffee area"));
    }
}
