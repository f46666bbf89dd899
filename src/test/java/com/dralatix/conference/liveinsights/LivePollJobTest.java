package com.dralatix.conference.liveinsights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drabevan.reactor.core.CoreModule;
import com.drabevan.sdkui.polling.LumiSdkPollActivity;
import com.drabevan.sdkui.polling.PollItemListAdapter;
import com.drabevan.sdkui.polling.PollItemListFragment;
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
import java.util.Arrays;
import java.util.List;

import eventserver.EventServer;
import reactorserver.ReactorData;
import reactorserver.ReactorServer;

/** From a session's details: join its live poll, vote, change and clear the answer, see the results. */
@RunWith(RobolectricTestRunner.class)
public class LivePollJobTest {

    private EventServer server;
    private ReactorServer reactor;
    /** reactor.server.port as the run set it (-Dreactor.server.port), for the tests after this one */
    private String runsReactorPort;
    /** The poll screen that keynotePoll opened */
    private ActivityController<LumiSdkPollActivity> pollScreen;

    @Before
    public void startServers() throws Exception {
        resetSharedCoreModule();
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
        // E200's live-polling component names the port that the event server reads here
        reactor = new ReactorServer(ReactorData.load(Paths.get("stubs/reactorserver/data/E200.json")));
        runsReactorPort = System.setProperty("reactor.server.port", String.valueOf(reactor.start(0)));
    }

    @After
    public void stopServers() throws Exception {
        reactor.stop();
        server.stop();
        if (runsReactorPort != null) {
            System.setProperty("reactor.server.port", runsReactorPort);
        } else {
            System.clearProperty("reactor.server.port");
        }
        resetSharedCoreModule();
    }

    @Test
    public void votesInTheKeynotesLivePoll() throws Exception {
        LumiSdkPollActivity poll = keynotePoll();
        View screen = poll.getWindow().getDecorView();

        // vote, clear the answer, vote for another choice
        choose(screen, "Offline sync");
        SignedIn.until(() -> String.valueOf(reactor.getAnswers(1).get("A1")).equals("{11=[111]}"));
        // Clear takes back only an answer that the app knows the server has
        SignedIn.until(() -> answered(screen));
        SocialScreens.tap(screen, "Clear");
        SignedIn.until(() -> String.valueOf(reactor.getAnswers(1).get("A1")).equals("{}"));
        choose(screen, "Maps");
        SignedIn.until(() -> String.valueOf(reactor.getAnswers(1).get("A1")).equals("{11=[112]}"));

        // the results, once the poll shows them
        reactor.showResults(1);
        SignedIn.until(() -> SocialScreens.texts(poll).contains("Results"));
        List<String> results = SocialScreens.texts(poll);
        assertEquals(Arrays.asList("Offline sync", "0%", "Maps", "100%", "Security", "0%"), results.subList(2, 8));
    }

    /** Alice opens the keynote's details and, from its Live Insights item, its open live poll. */
    private LumiSdkPollActivity keynotePoll() throws Exception {
        Activity home = SignedIn.open(RuntimeEnvironment.getApplication(), server, "alice@example.com", "alice123");
        QMEventsComponent events = (QMEventsComponent) SignedIn.event(home).getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        EventDetailsFragmentActivity details = SignedIn.start(EventDetailsFragmentActivity.class,
                events.getDetailIntent(home, events.getEventDAO().init("EV1")));
        SignedIn.until(() -> SocialScreens.texts(details).contains("Opening Keynote"));
        shadowOf(details).clickMenuItem(R.id.sessionDetailsLumi);
        SignedIn.until(() -> shadowOf(details).peekNextStartedActivity() != null);
        pollScreen = Robolectric.buildActivity(LumiSdkPollActivity.class, shadowOf(details).getNextStartedActivity()).setup();
        LumiSdkPollActivity poll = pollScreen.get();
        SignedIn.until(() -> SocialScreens.texts(poll).contains("Offline sync"));
        return poll;
    }

    /** Picks the poll's choice that reads label: a click on its row of the choice list. */
    private static void choose(View screen, String label) {
        View row = SocialScreens.find(screen, label);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the poll's choice list is in its answered state (the server's answer status reached the app). */
    private static boolean answered(View screen) {
        return choices(screen).poll_state == PollItemListFragment.POLL_STATE_ANSWERED;
    }

    /** The poll's choice list. */
    private static PollItemListAdapter choices(View screen) {
        List<ListView> lists = new java.util.ArrayList<ListView>();
        com.dralatix.conference.SampleEvent.collect(screen, ListView.class, lists);
        return (PollItemListAdapter) lists.get(0).getAdapter();
    }

    private static void resetSharedCoreModule() throws Exception {
        Field shared = CoreModule.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    @Test
    public void aClearedAnswerStaysClearedWhenThePollCloses() throws Exception {
        LumiSdkPollActivity poll = keynotePoll();
        View screen = poll.getWindow().getDecorView();
        choose(screen, "Offline sync");
        SignedIn.until(() -> answered(screen));
        SocialScreens.tap(screen, "Clear");
        SignedIn.until(() -> String.valueOf(reactor.getAnswers(1).get("A1")).equals("{}"));

        // the closed poll shows no choice of mine
        reactor.closePoll(1);
        SignedIn.until(() -> choices(screen).poll_state == PollItemListFragment.POLL_STATE_CLOSED);
        assertEquals("[]", String.valueOf(choices(screen).getSelection()));
    }

    @Test
    public void aChoicePollStaysAnswerableWhenTurned() throws Exception {
        keynotePoll();
        // the screen turns: the choices are still shown, a vote still goes out, and the poll still closes
        pollScreen.recreate();
        View screen = pollScreen.get().getWindow().getDecorView();
        SignedIn.until(() -> SocialScreens.texts(pollScreen.get()).contains("Offline sync"));
        choose(screen, "Maps");
        SignedIn.until(() -> String.valueOf(reactor.getAnswers(1).get("A1")).equals("{11=[112]}"));
        reactor.closePoll(1);
        SignedIn.until(() -> choices(screen).poll_state == PollItemListFragment.POLL_STATE_CLOSED);
    }

    @Test
    public void anOpenTextPollKeepsItsQuestionWhenTurned() throws Exception {
        keynotePoll();
        // the keynote's choice poll closes and its open-text poll opens
        reactor.closePoll(1);
        reactor.openPoll(2);
        SignedIn.until(() -> pollScreen.get().findViewById(com.drabevan.sdkui.R.id.new_message_content) != null);

        // the screen turns: the question is still asked and the answer still goes out
        pollScreen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        EditText answer = pollScreen.get().findViewById(com.drabevan.sdkui.R.id.new_message_content);
        assertEquals("What would you like to ask Ana Costa?", String.valueOf(answer.getHint()));
        answer.setText("Which tools do you use?");
        pollScreen.get().findViewById(com.drabevan.sdkui.R.id.send_message_button).performClick();
        SignedIn.until(() -> String.valueOf(reactor.getAnswers(2).get("A1")).equals("{21=Which tools do you use?}"));
    }
}
