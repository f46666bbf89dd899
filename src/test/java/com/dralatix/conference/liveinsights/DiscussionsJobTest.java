/*
 * Drives a session's discussion boards against two local servers: the event server, and a reactor
 * server loaded from E200.json. The reactor's port reaches the app through the system property
 * reactor.server.port. The value that property held before is restored after each test. The static
 * CoreModule instance is cleared by reflection before and after each test, so no instance built
 * against an earlier reactor is kept. keynoteBoards walks from the keynote's details to its board
 * list; the tests then open a board, post, like and unlike, and post across an activity recreate.
 */
package com.dralatix.conference.liveinsights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.reactor.core.CoreModule;
import com.drabevan.sdkui.messaging.ComposeDialogFragment;
import com.drabevan.sdkui.messaging.LumiSdkDiscussionsListActivity;
import com.drabevan.sdkui.messaging.LumiSdkMessagingActivity;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.social.SocialScreens;
import com.dralatix.conference.surveys.SignedIn;
import com.dralatix.conference13.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eventserver.EventServer;
import reactorserver.ReactorData;
import reactorserver.ReactorServer;

/** From a session's details: its discussion boards, a board's posts, a post, a like and unlike. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionsJobTest {

    private EventServer server;
    /**
     * The reactor server for the current test; it is stopped in stopServers.
     */
    private ReactorServer reactor;
    /** reactor.server.port as the run set it (-Dreactor.server.port), for the tests after this one */
    private String runsReactorPort;

    @Before
    public void startServers() throws Exception {
        // The shared instance is cleared before the servers start, so the app builds a new one
        // with this test's reactor port.
        resetSharedCoreModule();
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
        reactor = new ReactorServer(ReactorData.load(Paths.get("stubs/reactorserver/data/E200.json")));
        // System.setProperty returns the earlier value, or null if there was none; that value is
        // kept so stopServers can put it back.
        runsReactorPort = System.setProperty("reactor.server.port", String.valueOf(reactor.start(0)));
    }

    @After
    public void stopServers() throws Exception {
        reactor.stop();
        server.stop();
        // A null earlier value means the property was unset, so it is cleared rather than set to a
        // stale port.
        if (runsReactorPort != null) {
            System.setProperty("reactor.server.port", runsReactorPort);
        } else {
            System.clearProperty("reactor.server.port");
        }
        // The shared instance is cleared again, because it still points at the reactor port that
        // was just stopped.
        resetSharedCoreModule();
    }

    @Test
    public void readsTheBoardsOfTheKeynote() throws Exception {
        LumiSdkDiscussionsListActivity boards = keynoteBoards();
        SignedIn.until(() -> SocialScreens.texts(boards).containsAll(Arrays.asList("Keynote questions", "Feedback")));

        // a board's posts
        ListView list = boards.findViewById(R.id.discussionList);
        // The click goes to position 0 of the list, and the next started activity, which the
        // shadow records, becomes the board.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        LumiSdkMessagingActivity board = SignedIn.start(LumiSdkMessagingActivity.class, shadowOf(boards).getNextStartedActivity());
        SignedIn.until(() -> SocialScreens.texts(board).contains("Will the slides be shared after the talk?"));
        assertTrue(SocialScreens.texts(board).contains("Welcome! Ask your questions for the keynote here."));

        // a post of my own, liked and unliked
        shadowOf(board).clickMenuItem(com.drabevan.sdkui.R.id.action_new_message);
        // The new-message menu item shows the compose dialog, which is found by the tag that
        // equals ComposeDialogFragment's canonical class name.
        View compose = ((android.support.v4.app.DialogFragment) board.getSupportFragmentManager()
                .findFragmentByTag(ComposeDialogFragment.class.getCanonicalName())).getView();
        ((EditText) compose.findViewById(com.drabevan.sdkui.R.id.new_message_content)).setText("Is there a recording?");
        compose.findViewById(com.drabevan.sdkui.R.id.send_message_button).performClick();
        SignedIn.until(() -> SocialScreens.texts(board).contains("Is there a recording?"));
        View mine = SocialScreens.find(board.getWindow().getDecorView(), "Is there a recording?");
        // The view that shows the post's text is inside its row, so the loop climbs ancestors
        // until one holds the like button.
        while (mine.findViewById(com.drabevan.sdkui.R.id.message_like_button) == null) {
            mine = (View) mine.getParent();
        }
        // The lambdas below need an effectively final reference to the row.
        final View row = mine;
        row.findViewById(com.drabevan.sdkui.R.id.message_like_button).performClick();
        // The like count is read as text, so one like shows as "(1)".
        SignedIn.until(() -> "(1)".equals(((TextView) row.findViewById(com.drabevan.sdkui.R.id.message_like_count)).getText().toString()));
        // The main looper's clock is moved on two seconds, and the like button must be enabled
        // again before the second click, which takes the like back to "(0)".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SignedIn.until(() -> row.findViewById(com.drabevan.sdkui.R.id.message_like_button).isEnabled());
        row.findViewById(com.drabevan.sdkui.R.id.message_like_button).performClick();
        SignedIn.until(() -> "(0)".equals(((TextView) row.findViewById(com.drabevan.sdkui.R.id.message_like_count)).getText().toString()));
    }

    /** Alice opens the keynote's details and, at their end, its discussions: the list of its boards. */
    private LumiSdkDiscussionsListActivity keynoteBoards() throws Exception {
        // no poll is running in the keynote (discussions do not open over a poll)
        reactor.hidePoll(2001);
        // Sign-in happens in every call, since each test starts with new servers.
        Activity home = SignedIn.open(RuntimeEnvironment.getApplication(), server, "alice@example.com", "alice123");
        // The events component is looked up by its key and gives both the DAO for EV1 and the
        // intent for its details screen.
        QMEventsComponent events = (QMEventsComponent) SignedIn.event(home).getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        EventDetailsFragmentActivity details = SignedIn.start(EventDetailsFragmentActivity.class,
                events.getDetailIntent(home, events.getEventDAO().init("EV1")));
        SignedIn.until(() -> SocialScreens.texts(details).contains("Opening Keynote"));
        // the discussions part sits at the end of the session's details
        List<ListView> lists = new ArrayList<ListView>();
        // The first ListView found is taken as the details list. Selecting its last item brings
        // the end of the details, where the discussions entry sits, into the layout.
        SampleEvent.collect(details.getWindow().getDecorView(), ListView.class, lists);
        lists.get(0).setSelection(lists.get(0).getCount() - 1);
        SignedIn.until(() -> true);
        List<TextView> fields = new ArrayList<TextView>();
        SampleEvent.collect(details.getWindow().getDecorView(), TextView.class, fields);
        View share = null;
        // A view matches on its hint or on its text; when several match, the last one in
        // collection order is used.
        for (TextView field : fields) {
            if ("Share your thoughts".equals(String.valueOf(field.getHint())) || "Share your thoughts".equals(field.getText().toString())) {
                share = field;
            }
        }
        // The click listener may sit on a container, so the loop climbs to the nearest ancestor
        // that has one, and stops at a parent that is not a View.
        while (!share.hasOnClickListeners() && share.getParent() instanceof View) {
            share = (View) share.getParent();
        }
        share.performClick();
        SignedIn.until(() -> true);
        // The share click starts the board list as an activity, which the shadow records and start
        // then launches.
        SignedIn.until(() -> shadowOf(details).peekNextStartedActivity() != null);
        return SignedIn.start(LumiSdkDiscussionsListActivity.class, shadowOf(details).getNextStartedActivity());
    }

    /**
     * sharedInstance is a static field, so set(null, null) clears it for every caller; the lookup
     * throws NoSuchFieldException if CoreModule has no field of that name.
     */
    private static void resetSharedCoreModule() throws Exception {
        Field shared = CoreModule.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    @Test
    public void aBoardKeepsItsPostsWhenTurned() throws Exception {
        LumiSdkDiscussionsListActivity boards = keynoteBoards();
        SignedIn.until(() -> SocialScreens.texts(boards).contains("Keynote questions"));
        ListView list = boards.findViewById(R.id.discussionList);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // buildActivity with setup gives a controller, which this test needs so that it can
        // recreate the board.
        ActivityController<LumiSdkMessagingActivity> board = Robolectric.buildActivity(LumiSdkMessagingActivity.class, shadowOf(boards).getNextStartedActivity()).setup();
        SignedIn.until(() -> SocialScreens.texts(board.get()).contains("Will the slides be shared after the talk?"));

        // the screen turns while a post is written: the board is built again from its saved state,
        // and the compose dialog still sends the post
        shadowOf(board.get()).clickMenuItem(com.drabevan.sdkui.R.id.action_new_message);
        // recreate destroys the activity and builds a new one from its saved state; from here on,
        // only board.get() returns the live instance.
        board.recreate();
        SignedIn.until(() -> SocialScreens.texts(board.get()).contains("Will the slides be shared after the talk?"));
        // The compose dialog is looked up in the new activity's fragment manager, so it must have
        // been restored there after the recreate.
        View compose = ((android.support.v4.app.DialogFragment) board.get().getSupportFragmentManager()
                .findFragmentByTag(ComposeDialogFragment.class.getCanonicalName())).getView();
        ((EditText) compose.findViewById(com.drabevan.sdkui.R.id.new_message_content)).setText("Is there a recording?");
        compose.findViewById(com.drabevan.sdkui.R.id.send_message_button).performClick();
        SignedIn.until(() -> SocialScreens.texts(board.get()).contains("Is there a recording?"));
    }
}
