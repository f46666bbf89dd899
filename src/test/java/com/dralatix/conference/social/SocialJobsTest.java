/*
 * Exercises the social bar of a gallery photo against the local event server. Each test starts a
 * server through SocialScreens and opens E200 logged in as alice. Other attendees' likes and
 * comments are seeded through the submitEvent RPC. Photo screens are opened from the intent the
 * gallery builds, then the test taps buttons and polls with SocialScreens.until. Server state is
 * read over REST, and screen state from label text after the main looper has run.
 */
package com.dralatix.conference.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.conference.social.event.QMSocialStatusUpdateEvent;
import com.dralatix.conference.social.view.QMSocialCommentPostActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.otto.Subscribe;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import eventserver.EventServer;

/** Like, unlike, comment on and flag a photo, with the counts on its social bar. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test, so the likes and comments of one test don't carry into
        // another.
        server = SocialScreens.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The photo's screen as its thumbnail opens it. */
    private Activity photo(Activity home, String galleryId, String photoId) {
        // The DAOs' init maps the gallery and photo ids to record ids, which are what the detail
        // screen's extras carry.
        QMGalleryComponent gallery = SocialScreens.component(context, QMGalleryComponent.getComponentKey());
        Intent intent = gallery.getDetailIntent(home, null)
                .putExtra("ID", gallery.getGalleryDAO().init(galleryId).getId())
                .putExtra(QMBundleKeys.PHOTO_RECORD_ID, gallery.getPhotoDAO().init(photoId).getId());
        // Builds the activity to resumed and runs its posted work before it is returned.
        return SocialScreens.start(GalleryDetailsFragmentActivity.class, intent);
    }

    private JsonObject status(String type, String id) throws Exception {
        // Reads the social counts for one item. Only the first entry of data is returned, so
        // exactly one id is expected.
        String answer = SocialScreens.http(server, "GET", "/rest/E200/component/social/1/socialData/" + type + "/?ids=" + id, null);
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** The label after the next frame. */
    private static String frame(Activity activity, int id) {
        // Advances the paused looper's clock by 20 ms, so work posted for the next frame runs;
        // idle() alone runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return label(activity, id);
    }

    private static String label(Activity activity, int id) {
        // Throws if the id is missing or isn't a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void likeAndUnlikePhotosWithTheirCounts() throws Exception {
        Activity home = SocialScreens.open(context, server, "alice@example.com", "alice123");
        Activity keynote = photo(home, "G1", "P1");
        keynote.findViewById(R.id.likeButton).performClick();
        // Waits for the server to count the like before looking at the label.
        SocialScreens.until(() -> "1".equals(status("photo", "P1").get("likesCount").getAsString()));
        // the label's data binding redraws on the next frame: the looper's clock goes on
        SocialScreens.until(() -> "1".equals(frame(keynote, R.id.likeLabel)));

        // A second photo in another gallery, to show that likes are counted per photo.
        Activity booths = photo(home, "G2", "P2");
        booths.findViewById(R.id.likeButton).performClick();
        SocialScreens.until(() -> "1".equals(status("photo", "P2").get("likesCount").getAsString()));

        // A second tap on the same photo takes the like back, while the other photo's count must
        // stay 1.
        keynote.findViewById(R.id.likeButton).performClick();
        SocialScreens.until(() -> "0".equals(status("photo", "P1").get("likesCount").getAsString()));
        SocialScreens.until(() -> "0".equals(frame(keynote, R.id.likeLabel)));
        assertEquals("1", status("photo", "P2").get("likesCount").getAsString());
    }

    @Test
    public void whoLikedAPhotoListsItsLikers() throws Exception {
        // Two likes from other attendees are seeded before logon, so the photo's first load brings
        // a count of 2.
        SocialScreens.rpc(server, "submitEvent", "E200", new JsonObject[] {like("A1"), like("A2")});
        Activity home = SocialScreens.open(context, server, "alice@example.com", "alice123");
        Activity keynote = photo(home, "G1", "P1");
        // the label shows, and takes a tap, once the photo's counts came from the server
        SocialScreens.until(() -> "2".equals(frame(keynote, R.id.likeLabel)));
        keynote.findViewById(R.id.likeLabel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The label tap started the likers list, and next() brings that activity up.
        Activity likers = SocialScreens.next(keynote);
        // Waits for one liker's name to load, then expects the other on the same screen.
        SocialScreens.until(() -> SocialScreens.texts(likers).contains("Bob Lee"));
        assertTrue(SocialScreens.texts(likers).toString(), SocialScreens.texts(likers).contains("Alice Martin"));
    }

    /** Attendee's like of the keynote photo, sent from that attendee's device. */
    private static JsonObject like(String attendeeId) {
        // The attendee id goes into the JSON text as is, so it must not contain quotes.
        return JsonParser.parseString("{\"BaseEvent\":{\"Category\":\"Social\",\"UserID\":\"" + attendeeId + "\"},"
                + "\"EventSource\":{\"ComponentType\":\"Photo\",\"ComponentID\":\"P1\"},\"ExtendedData\":[{\"Value\":\"Like\"}]}").getAsJsonObject();
    }

    @Test
    public void commentEditAndFlagOnAPhoto() throws Exception {
        // Bob's comment on the keynote photo, sent from his device
        JsonObject bob = JsonParser.parseString("{\"BaseEvent\":{\"Category\":\"Social\",\"UserID\":\"A2\"},"
                + "\"EventSource\":{\"ComponentType\":\"Photo\",\"ComponentID\":\"P1\"},"
                + "\"ExtendedData\":[{\"Value\":{\"Action\":\"Add\",\"Id\":\"bob-1\",\"Content\":\"Nice shot\"}}]}").getAsJsonObject();
        // Bob's comment carries the id bob-1, which the flag check at the end expects.
        SocialScreens.rpc(server, "submitEvent", "E200", new JsonObject[] {bob});

        Activity home = SocialScreens.open(context, server, "alice@example.com", "alice123");
        Activity keynote = photo(home, "G1", "P1");
        // The count of 1 is Bob's seeded comment.
        SocialScreens.until(() -> "1".equals(label(keynote, R.id.commentLabel)));
        keynote.findViewById(R.id.commentButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity comments = SocialScreens.next(keynote);
        SocialScreens.until(() -> SocialScreens.texts(comments).contains("Nice shot"));

        // a new comment through the field under the list
        SocialScreens.type(comments.getWindow().getDecorView(), 0, "Great keynote");
        comments.findViewById(R.id.sendButton).performClick();
        // The server must count both comments before the screen is checked.
        SocialScreens.until(() -> "2".equals(status("photo", "P1").get("commentsCount").getAsString()));
        // the field keeps the sent text: the comment's row is the text's second view
        SocialScreens.until(() -> java.util.Collections.frequency(SocialScreens.texts(comments), "Great keynote") == 2);

        // my own comment opens for editing
        SocialScreens.tap(comments.getWindow().getDecorView(), "Great keynote");
        // Tapping a comment of one's own starts the post screen. The cast fails if any other
        // activity was started.
        QMSocialCommentPostActivity edit = (QMSocialCommentPostActivity) SocialScreens.next(comments);
        SocialScreens.type(edit.getWindow().getDecorView(), 0, "Great keynote, thanks");
        shadowOf(edit).clickMenuItem(R.id.send);
        // The screen finishes once the edit is sent.
        SocialScreens.until(edit::isFinishing);
        JsonArray list = JsonParser.parseString(SocialScreens.http(server, "GET", "/rest/E200/component/social/1/comments/photo/P1", null))
                .getAsJsonObject().getAsJsonArray("data");
        // Still two comments, so the edit replaced alice's comment instead of adding one. Index 1
        // is alice's, under attendee id A1.
        assertEquals(2, list.size());
        assertEquals("Great keynote, thanks", list.get(1).getAsJsonObject().get("comment").getAsString());
        assertEquals("A1", list.get(1).getAsJsonObject().get("attendeeId").getAsString());

        // Bob's comment is flagged after a confirmation
        View row = SocialScreens.find(comments.getWindow().getDecorView(), "Nice shot");
        // Walks up from the comment's text to the first ancestor holding an overflow menu, which
        // is its row.
        while (row.findViewById(R.id.rightOverflowMenu) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.rightOverflowMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The overflow tap asks for confirmation before anything is flagged.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server records flagged items per event, here typed SocialComments with Bob's comment
        // id.
        SocialScreens.until(() -> !server.getFlagged("E200").isEmpty());
        assertEquals("SocialComments", server.getFlagged("E200").get(0).get("type").getAsString());
        assertEquals("bob-1", server.getFlagged("E200").get(0).get("id").getAsString());
        // Flagging leaves the comment in the list.
        assertTrue(SocialScreens.texts(comments).contains("Nice shot"));
    }

    /** A photo opened without a network gets its counts once the network is back. */
    @Test
    public void countsComeAfterAPhotoOpenedOffline() throws Exception {
        SocialScreens.rpc(server, "submitEvent", "E200", new JsonObject[] {like("A1"), like("A2")});
        Activity home = SocialScreens.open(context, server, "alice@example.com", "alice123");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline part.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        AtomicInteger answers = new AtomicInteger();
        // An Otto subscriber that counts status updates, used to tell when the offline request has
        // been answered.
        Object listener = new Object() {
            @Subscribe
            public void on(QMSocialStatusUpdateEvent event) {
                answers.incrementAndGet();
            }
        };
        QMEventBus.getInstance().register(listener);
        try {
            // A null active network makes the device look offline.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            photo(home, "G1", "P1");
            // the photo's request for its counts is answered, without a network
            SocialScreens.until(() -> answers.get() > 0);
        } finally {
            // Unregistered in finally, so the listener doesn't stay on the shared bus if the wait
            // fails.
            QMEventBus.getInstance().unregister(listener);
        }
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Opening the photo again with the network back must bring the seeded count of 2.
        Activity keynote = photo(home, "G1", "P1");
        SocialScreens.until(() -> "2".equals(frame(keynote, R.id.likeLabel)));
    }
}
