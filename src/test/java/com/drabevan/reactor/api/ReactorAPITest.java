/*
 * Each test runs against a fresh replacement server on a free local port: setUp clears the
 * process-wide core module, loads the sample data, points the live polling configuration at that
 * port, initializes the client and collects every event it raises into a shared list. The tests
 * drive the asynchronous client through await and waitFor, which pump the main looper until a
 * callback reports or a condition holds, and read state back by scanning the collected events with
 * lastPoll and post. tearDown disconnects before stopping the server and clears the core module
 * again.
 */
package com.drabevan.reactor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabevan.reactor.api.data.events.messageboard.MessageBoardPostsEvent;
import com.drabevan.reactor.api.data.failures.PollNotOpenFailure;
import com.drabevan.reactor.api.data.failures.ProjectFullFailure;
import com.drabevan.reactor.api.data.events.poll.PollStateEvent;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.reactor.api.data.objects.poll.ChoiceQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.reactor.api.data.objects.profile.Profile;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.status.Status;
import com.drabevan.reactor.core.data.status.StatusFailure;
import com.drabevan.reactor.core.data.status.StatusSuccess;
import com.dralatix.conference.liveinsights.lumi.LumiConfiguration;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reactorserver.ReactorData;
import reactorserver.ReactorServer;

/**
 * The live polling client against the reactor server replacement (stubs/reactorserver) with the
 * sample event's data: join the session, vote in its open poll, read the results, post on a board.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactorAPITest {

    private ReactorServer server;
    /**
     * Written by the client's event handler and read by the test thread; iterating a synchronized
     * list still needs its lock, hence the synchronized blocks in lastPoll and post.
     */
    private final List<ReactorEvent> events = Collections.synchronizedList(new ArrayList<ReactorEvent>());

    @Before
    public void setUp() throws Exception {
        // The core module is shared by the process; another test may have made it with other settings
        resetSharedCoreModule();
        server = new ReactorServer(ReactorData.load(Paths.get("stubs/reactorserver/data/E200.json")));
        // Port 0 lets the server pick a free one; the port it returns is the one the client is
        // pointed at.
        int port = server.start(0);
        // Only a test value: the client signs its connect with the secret, the replacement does not check it
        LumiConfiguration.setConnectionSettings("127.0.0.1", String.valueOf(port), false, "E200", null, "dGVzdA==");
        // Must follow setConnectionSettings, since getConfig carries the port just set.
        ReactorAPI.initialize(LumiConfiguration.getConfig(), RuntimeEnvironment.getApplication());
        ReactorAPI.instance().registerReactorEventHandler(this, events::add);
    }

    @After
    public void tearDown() throws Exception {
        // Waits for the disconnect to complete before the server stops beneath it.
        await(callback -> ReactorAPI.instance().getProjectManager().disconnectFromProject(callback));
        server.stop();
        resetSharedCoreModule();
    }

    @Test
    public void votesInTheOpenPollAndPostsOnABoard() {
        ReactorAPI api = ReactorAPI.instance();
        assertSuccess(await(callback -> api.getProjectManager().connectToProject("200200", "A1", callback)));
        Map<String, String> name = new HashMap<>();
        name.put(Profile.PROPERTY_FIRST_NAME, "Alice");
        name.put(Profile.PROPERTY_LAST_NAME, "Martin");
        // The saved name is what the sender name of the later post is checked against.
        assertSuccess(await(callback -> api.getProfileManager().saveProfile(new Profile(name), callback)));
        assertSuccess(await(callback -> api.getSessionManager().joinSession(2001, callback)));
        // The test expects the poll's state event to have arrived by the time the join reports.
        assertEquals(Poll.POLL_STATE.POLL_OPEN, lastPoll().getPollState());
        assertSuccess(await(callback -> api.getSessionManager().viewSession(2001, callback)));

        // Vote for "Maps" and see the counted result once the server shows the results
        List<Integer> maps = Collections.singletonList(112);
        // 2001 and 1 are the same numbers joinSession and server.showResults use; 112 is the
        // choice the loop below expects at 100%.
        assertSuccess(await(callback -> api.getPollManager().sendPollAnswer(new ChoiceQuestionPollAnswer(2001, 1, 11, maps), callback)));
        server.showResults(1);
        // Results arrive as a pushed event, not as a reply, so the test polls until the state
        // changes.
        waitFor(() -> lastPoll().getPollState() == Poll.POLL_STATE.POLL_RESULTS);
        Poll.ChoiceQuestionResult result = (Poll.ChoiceQuestionResult) lastPoll().getPollResults().get(0);
        for (Poll.ChoiceQuestionResult.ResultChoice choice : result.getResultChoices()) {
            // With this the only vote, "Maps" holds every vote and each other choice none.
            assertEquals(choice.getChoiceId() == 112 ? "100%" : "0%", choice.getFormattedVoteResult());
        }

        // The board's first posts come with the join; a new post comes back from the server
        assertSuccess(await(callback -> api.getDiscussionManager().joinMessageBoard(301, callback)));
        // This post comes from the sample data, so finding it proves the join delivered the
        // board's posts.
        assertNotNull(post("Will the slides be shared after the talk?"));
        assertSuccess(await(callback -> api.getDiscussionManager().postMessage(301, "Is there a recording?", callback)));
        // post returns the newest matching post, so this is the server's echo of the message just
        // sent.
        MessageBoardPost mine = post("Is there a recording?");
        assertNotNull(mine);
        assertEquals("Alice Martin", mine.getSenderName());
        assertEquals(Integer.valueOf(301), mine.getMessageBoardId());

        assertSuccess(await(callback -> api.getDiscussionManager().likePost(mine.getMessageBoardPostId(), callback)));
        // Read again rather than taken from mine, because the like arrives as a newer event with
        // the updated counts.
        assertEquals(Integer.valueOf(1), post("Is there a recording?").getTotalLikes());
        assertTrue(post("Is there a recording?").isLiked());
    }

    @Test
    public void answersAFullProjectAndAPollNotOpenWithTheirFailures() {
        ReactorAPI api = ReactorAPI.instance();
        // The workshop takes one user: another device is in it already
        ReactorAPI other = new ReactorAPI(CoreModule.getCustomInstance(LumiConfiguration.getConfig(), RuntimeEnvironment.getApplication(), "device-of-bob"));
        assertSuccess(await(callback -> other.getProjectManager().connectToProject("200300", "A2", callback)));
        Status full = await(callback -> api.getProjectManager().connectToProject("200300", "A1", callback));
        // The status doubles as the assertion message, so another kind of failure shows what came
        // back.
        assertTrue(String.valueOf(full), ((StatusFailure) full).getFailure() instanceof ProjectFullFailure);
        await(callback -> other.getProjectManager().disconnectFromProject(callback));

        // The keynote's poll once closed refuses an answer
        assertSuccess(await(callback -> api.getProjectManager().connectToProject("200200", "A1", callback)));
        assertSuccess(await(callback -> api.getSessionManager().joinSession(2001, callback)));
        server.closePoll(1);
        // Closing is pushed like showing results, so the state is awaited before the answer that
        // must be refused.
        waitFor(() -> lastPoll().getPollState() == Poll.POLL_STATE.POLL_CLOSED);
        Status closed = await(callback -> api.getPollManager().sendPollAnswer(new ChoiceQuestionPollAnswer(2001, 1, 11, Collections.singletonList(111)), callback));
        assertTrue(String.valueOf(closed), ((StatusFailure) closed).getFailure() instanceof PollNotOpenFailure);
        // opened again, it takes the answer
        server.openPoll(1);
        waitFor(() -> lastPoll().getPollState() == Poll.POLL_STATE.POLL_OPEN);
        assertSuccess(await(callback -> api.getPollManager().sendPollAnswer(new ChoiceQuestionPollAnswer(2001, 1, 11, Collections.singletonList(111)), callback)));
    }

    private interface Request {
        void send(OnCompleteCallback callback);
    }

    private interface Condition {
        boolean met();
    }

    /** Sends the request and runs the main looper until its callback reports. */
    private Status await(Request request) {
        // A one-slot array, since the lambda may only capture effectively final locals but must
        // still record the status.
        final Status[] status = new Status[1];
        request.send(s -> status[0] = s);
        // The callback may run on the main looper, which waitFor keeps pumping.
        waitFor(() -> status[0] != null);
        return status[0];
    }

    private void waitFor(Condition condition) {
        // A 15 second deadline; past it the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks queued on the main looper, and the 10 ms sleep gives the client's
            // other threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void assertSuccess(Status status) {
        assertTrue(String.valueOf(status), status instanceof StatusSuccess);
    }

    private Poll lastPoll() {
        // Null until a poll state event has arrived; each later event replaces the earlier one, so
        // the newest state wins.
        Poll poll = null;
        synchronized (events) {
            for (ReactorEvent event : events) {
                if (event instanceof PollStateEvent) {
                    poll = ((PollStateEvent) event).getPoll();
                }
            }
        }
        return poll;
    }

    /** The latest state of the post with this text that the client raised. */
    private MessageBoardPost post(String text) {
        MessageBoardPost found = null;
        synchronized (events) {
            for (ReactorEvent event : events) {
                if (event instanceof MessageBoardPostsEvent) {
                    for (MessageBoardPost post : ((MessageBoardPostsEvent) event).getMessageBoardPosts()) {
                        // Skips null posts; each later match overwrites the earlier one, so a
                        // post's newest state is returned, or null if the text never appeared.
                        if (post != null && text.equals(post.getText())) {
                            found = post;
                        }
                    }
                }
            }
        }
        return found;
    }

    private static void resetSharedCoreModule() throws Exception {
        // Sets the static sharedInstance field to null by reflection; the field name must match
        // CoreModule's, or getDeclaredField throws NoSuchFieldException.
        Field shared = CoreModule.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        shared.set(null, null);
    }
}
