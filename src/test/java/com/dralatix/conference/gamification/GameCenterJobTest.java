/*
 * Signs a user in against a local event server and opens the game centre, then scores points by
 * typing a game code and by scanning one, with a wrong code in between. It checks the toast shown
 * after each code, with its running score, and then the leaderboard page with its rank rows. A
 * quiz taken from that page is then expected to raise the score that the server reports through a
 * direct RPC. The server is started before each test and stopped after it, so every test runs
 * against the stub data as loaded.
 */
package com.dralatix.conference.gamification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.gamification.view.GameCenterViewPagerActivity;
import com.dralatix.conference.social.SocialScreens;
import com.dralatix.conference.surveys.SignedIn;
import com.dralatix.conference13.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import eventserver.EventServer;

/** Game centre: how to earn points, codes of the QR zone, the game quizzes and the leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterJobTest {

    /**
     * Each test gets its own server, built in startServer and stopped in stopServer.
     */
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // The server reads its stub data from the first path and its database schema from the SQL
        // file; start is given port 0, so no fixed port is written here.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void earnsPointsWithCodesAndSeesTheLeaderboard() throws Exception {
        Activity home = SignedIn.open(RuntimeEnvironment.getApplication(), server, "alice@example.com", "alice123");
        // The shadowed package manager reports a camera before the game centre starts, so app code
        // that checks FEATURE_CAMERA finds one.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        GameCenterViewPagerActivity screen = SignedIn.start(GameCenterViewPagerActivity.class, JobScreens.tapIcon(home, "Game Center"));
        View root = screen.getWindow().getDecorView();
        SignedIn.until(() -> SocialScreens.texts(screen).contains("Find the game codes"));
        assertTrue(SocialScreens.texts(screen).contains("Check in to sessions"));

        // QR zone: a typed code, a wrong code, a scanned code
        ((EditText) screen.findViewById(R.id.mainPinText)).setText("5501");
        // Each valid code is worth 10 points: 5501 brings the score from 0 to 10, 9999 is rejected
        // and leaves it at 10, and the scanned 5502 brings it to 20.
        SignedIn.until(() -> "Well done You scored 10 points. Your score: 10".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.mainPinText)).setText("9999");
        SignedIn.until(() -> "Invalid code This game code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        SignedIn.scan(screen, root, "Scan QR code", "5502");
        SignedIn.until(() -> "Well done You scored 10 points. Your score: 20".equals(ShadowToast.getTextOfLatestToast()));
        // The scan must have been read as a code: the toast for an unreadable QR code must never
        // have been shown.
        assertFalse(ShadowToast.showedToast("This QR code could not be read."));

        // the game quizzes, then the leaderboard with my rank
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(3);
        // Page 3 of the pager is the one that lists the quizzes and the leaderboard.
        SignedIn.until(() -> SocialScreens.texts(screen).contains("Bob Lee"));
        List<String> texts = SocialScreens.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Summit quiz", "Lisbon quiz")));
        int me = texts.indexOf("Alice Martin");
        // subList(me - 2, me + 4) takes six texts, starting two before Alice's name. They read as
        // rank 1, score 20, Alice, then rank 2, score 0, Bob, which ties the 20 points from the
        // codes to her rank.
        assertEquals(Arrays.asList("1", "20", "Alice Martin", "2", "0", "Bob Lee"), texts.subList(me - 2, me + 4));

        // a game quiz taken counts too
        SocialScreens.tap(root, "Summit quiz");
        SignedIn.until(() -> SocialScreens.texts(screen).contains("Which city hosts the summit?"));
        // The taps answer the quiz's questions in order, with Next between them; "100%" is then
        // the result that the test expects on screen.
        SocialScreens.tap(root, "Lisbon");
        SocialScreens.tap(root, "Next");
        SocialScreens.tap(root, "Hall A");
        SocialScreens.tap(root, "Hall B");
        SocialScreens.tap(root, "Submit");
        SignedIn.until(() -> SocialScreens.texts(screen).contains("100%"));
        // The server's score should reach 30, which is the 20 from the two codes plus 10 for the
        // quiz. The RPC is called with the arguments 1000 and "en_US" as they stand.
        SignedIn.until(() -> "30".equals(SignedIn.rpc(home, server, "getGameLeaderboard", 1000, "en_US").get("myScore").getAsString()));
    }
}
