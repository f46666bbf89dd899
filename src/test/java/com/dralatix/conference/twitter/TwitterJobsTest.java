/*
 * Drives an event's Twitter screen under Robolectric against a local TwitterServer. It covers
 * sign-in through the OAuth web view, the hashtag list, retweeting, following, replying,
 * cancelling sign-in and tinting the tweet buttons from the header bar colour. One TwitterServer
 * lives for the whole class and publishes its twitter4j settings as system properties, while
 * SocialScreens supplies a fresh EventServer for each test. Each test opens the home activity,
 * looks up the Twitter component, starts its list activity and then calls follow to get through
 * the sign-in page. Checks wait through SocialScreens.until and read back the tweets and follow
 * list that the TwitterServer stored.
 */
package com.dralatix.conference.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.social.SocialScreens;
import com.dralatix.conference.twitter.view.TwitterListFragment;
import com.dralatix.conference.twitter.view.details.TwitterDetailsFragment;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.google.gson.JsonObject;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import eventserver.EventServer;
import twitterserver.TwitterServer;

/** E200's Twitter tab against the Twitter stand-in: sign in, read #DemoSummit, retweet, follow, tweet. */
@RunWith(RobolectricTestRunner.class)
public class TwitterJobsTest {

    /**
     * Gives each test its own directory, removed afterwards; only the header colour test uses it,
     * for an edited copy of the event data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The header colour test replaces this with a server over edited data, so stopServer always
     * stops whichever server is current.
     */
    private EventServer server;
    /**
     * Static because startTwitter and stopTwitter run once per class; tests read its stored tweets
     * and follow list to check what the app sent.
     */
    private static TwitterServer twitter;

    /** One stand-in for the class: twitter4j's TwitterFactory reads the URLs once per class loader. */
    @BeforeClass
    public static void startTwitter() throws Exception {
        twitter = new TwitterServer(new File("stubs/twitterserver/data/twitter.json"));
        twitter.start(0);
        // Each property is set JVM-wide before any test runs, so the values are in place whenever
        // twitter4j first looks them up.
        for (Map.Entry<String, String> property : twitter.twitter4jProperties().entrySet()) {
            System.setProperty(property.getKey(), property.getValue());
        }
    }

    @Before
    public void startServer() throws Exception {
        // A fresh event server for every test, paired with stopServer.
        server = SocialScreens.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @AfterClass
    public static void stopTwitter() {
        // Clears exactly the keys startTwitter set, so later test classes in the same JVM do not
        // inherit them, before the server itself stops.
        for (String key : twitter.twitter4jProperties().keySet()) {
            System.clearProperty(key);
        }
        twitter.stop();
    }

    @Test
    public void readTweetRetweetAndFollow() throws Exception {
        // Opens the home activity against this test's server; the component and its main view
        // intent are then taken from that loaded app.
        Activity home = SocialScreens.open(context, server, null, null);
        QMTwitterComponent component = SocialScreens.component(context, QMTwitterComponent.getComponentKey());
        final FragmentActivity screen = SocialScreens.start(QMStandardListFragmentActivity.class, component.getMainViewIntent(home));
        // Before sign-in the list shows only the sign-in prompt.
        assertTrue(SocialScreens.texts(screen).contains("Sign in to Twitter to read and send tweets."));

        // Signs in by following the link with id sign_in on the page the login web view loaded.
        follow(screen, "sign_in");

        // the event's tweets (#DemoSummit), newest first; the one without the tag is not listed
        SocialScreens.until(() -> SocialScreens.texts(screen).contains("Doors open at 9 in Hall A #DemoSummit"));
        List<String> texts = SocialScreens.texts(screen);
        // texts are collected in view order, so a lower index means the keynote is shown above the
        // doors-open tweet.
        assertTrue(texts.toString(), texts.indexOf("Slides of my keynote are up #DemoSummit") < texts.indexOf("Doors open at 9 in Hall A #DemoSummit"));
        assertFalse(texts.contains("Coffee first, then code"));

        // open the keynote tweet, retweet it and follow its author
        SocialScreens.tap(screen.getWindow().getDecorView(), "Slides of my keynote are up #DemoSummit");
        final TwitterDetailsFragment details = detailsFragment(screen);
        // the tweet's buttons: reply, retweet, favourite; a finger on the retweet button
        List<ImageButton> buttons = new ArrayList<ImageButton>();
        // collect walks the details view and gathers every ImageButton; the next line keeps only
        // those with id qmButton, in view order.
        SampleEvent.collect(details.getView(), ImageButton.class, buttons);
        buttons.removeIf(button -> button.getId() != R.id.qmButton);
        // Index 1 is the second kept button, which the comment above names as retweet; tap sends a
        // real touch instead of performClick.
        tap(buttons.get(1));
        // retweets returns -1 while tweet 9002 is missing on the server, which keeps the wait
        // going until its count reaches 1.
        SocialScreens.until(() -> retweets(9002) == 1);
        details.follow();
        // follow is called on the fragment directly; the wait ends once the server's follow list
        // holds 5003.
        SocialScreens.until(() -> twitter.getFollowing().contains(5003L));

        // reply with a tweet of the event: on the server, and in the list once it reloads
        details.reply();
        // The post fragment is added first and gets its view later, so the test waits for the tag
        // and then for the view.
        SocialScreens.until(() -> screen.getSupportFragmentManager().findFragmentByTag("post_frag") != null);
        Fragment post = screen.getSupportFragmentManager().findFragmentByTag("post_frag");
        SocialScreens.until(() -> post.getView() != null);
        SocialScreens.type(post.getView(), 0, "@ada_speaks Great slides #DemoSummit");
        SocialScreens.tap(post.getView(), "Send");
        // Reads index 0 of the server's stored tweets, where the reply is expected to appear once
        // sent.
        SocialScreens.until(() -> twitter.getTweets().get(0).get("text").getAsString().equals("@ada_speaks Great slides #DemoSummit"));
        // The reply is stored under the signed-in account's screen name.
        assertEquals("summit_attendee", twitter.getTweets().get(0).getAsJsonObject("user").get("screen_name").getAsString());
        // Back is pressed only after the post fragment is removed; listFragment returns only a
        // resumed list, so the next wait ends after the return transition.
        SocialScreens.until(() -> !post.isAdded());
        screen.onBackPressed();
        SocialScreens.until(() -> listFragment(screen) != null);
        // onRefresh reloads the list from the server, which is how the new reply reaches the
        // screen.
        listFragment(screen).onRefresh();
        SocialScreens.until(() -> SocialScreens.texts(screen).contains("@ada_speaks Great slides #DemoSummit"));
    }

    @Test
    public void cancellingTheSignInLeavesTheUserSignedOut() throws Exception {
        Activity home = SocialScreens.open(context, server, null, null);
        QMTwitterComponent component = SocialScreens.component(context, QMTwitterComponent.getComponentKey());
        final FragmentActivity screen = SocialScreens.start(QMStandardListFragmentActivity.class, component.getMainViewIntent(home));
        // Follows the page's cancel link instead of sign_in.
        follow(screen, "cancel");
        SocialScreens.until(() -> screen.getSupportFragmentManager().findFragmentByTag("oauth_frag") == null);
        // Cancelling closes the login fragment but leaves the screen open and the prompt still
        // shown.
        assertFalse(screen.isFinishing());
        assertTrue(SocialScreens.texts(screen).contains("Sign in to Twitter to read and send tweets."));
    }

    /** An event whose header bar is white: a tweet's buttons take the white on their backgrounds, as the header bar's colour. */
    @Test
    public void aWhiteHeaderBarTintsTheTweetButtonsWhite() throws Exception {
        File data = folder.newFolder("data");
        // The event data is copied so the edit below never touches the shared files under stubs.
        FileUtils.copyDirectory(new File("stubs/eventserver/data"), data);
        File xml = new File(data, "E200/application.xml");
        // replace swaps the exact attribute text; if that text were absent the copy would stay
        // blue and the tint assertions would fail.
        FileUtils.writeStringToFile(xml, FileUtils.readFileToString(xml, StandardCharsets.UTF_8)
                .replace("barTintColor=\"#1565C0\"", "barTintColor=\"#FFFFFF\""), StandardCharsets.UTF_8);
        // The per-test server is stopped before the field is reassigned, so stopServer later stops
        // the new one.
        server.stop();
        server = new EventServer(data, new File("src/main/db/ConferenceDB.sql"));
        server.start(0);

        Activity home = SocialScreens.open(context, server, null, null);
        QMTwitterComponent component = SocialScreens.component(context, QMTwitterComponent.getComponentKey());
        final FragmentActivity screen = SocialScreens.start(QMStandardListFragmentActivity.class, component.getMainViewIntent(home));
        follow(screen, "sign_in");
        SocialScreens.until(() -> SocialScreens.texts(screen).contains("Slides of my keynote are up #DemoSummit"));
        SocialScreens.tap(screen.getWindow().getDecorView(), "Slides of my keynote are up #DemoSummit");
        List<ImageButton> buttons = new ArrayList<ImageButton>();
        SampleEvent.collect(detailsFragment(screen).getView(), ImageButton.class, buttons);
        buttons.removeIf(button -> button.getId() != R.id.qmButton);
        // Exactly three tweet buttons must carry the qmButton id.
        assertEquals(3, buttons.size());
        for (ImageButton button : buttons) {
            // the button's own ripple background, whose layer takes the colour (not a transparent colour in its place)
            assertTrue(String.valueOf(button.getBackground()), button.getBackground() instanceof LayerDrawable);
            // The first layer's filter must equal a white filter in SRC_IN mode, meaning the white
            // replaces the layer's own colour.
            assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN), ((LayerDrawable) button.getBackground()).getDrawable(0).getColorFilter());
        }
    }

    /** The list's login item opens the stand-in's sign-in page, whose link id the user follows. */
    private static void follow(final FragmentActivity screen, String id) throws Exception {
        // The menu item with id logout opens the login dialog here, since the user is signed out.
        SocialScreens.menu(screen).performIdentifierAction(R.id.logout, 0);
        final List<WebView> pages = new ArrayList<WebView>();
        // Polls until the oauth_frag dialog has a view holding a WebView that has loaded a URL;
        // pages is cleared each pass so repeated polls do not pile up views.
        SocialScreens.until(() -> {
            Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("oauth_frag");
            pages.clear();
            if (dialog != null && dialog.getView() != null) {
                SampleEvent.collect(dialog.getView(), WebView.class, pages);
            }
            return pages.size() > 0 && shadowOf(pages.get(0)).getLastLoadedUrl() != null;
        });
        String page;
        // Robolectric's WebView records the URL but fetches nothing, so the page is read directly
        // over HTTP to find the link.
        try (InputStream in = new URL(shadowOf(pages.get(0)).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The id must be followed directly by href in the tag; for id sign_in, id="sign_in"
        // href="X" captures X.
        Matcher link = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        // Tells the web view's client that X started loading, which is the hook the login fragment
        // watches for the chosen link; nothing is rendered.
        shadowOf(pages.get(0)).getWebViewClient().onPageStarted(pages.get(0), link.group(1), null);
    }

    /**
     * A finger's tap on the middle of view, through its window's input queue as a touch screen's:
     * the down puts the window in touch mode, where the details list marks no row (and its buttons)
     * selected.
     */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a view at (100, 200) of size 60 by 40 gives (130, 220).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share the down time, as one gesture does, and each carries the current
            // uptime.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            view.getViewRootImpl().dispatchInputEvent(event);
            // The main looper is idled after each event, so the down is handled before the up is
            // sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns retweet_count of the server tweet with this id, or -1 if no stored tweet has it.
     */
    private int retweets(long id) {
        for (JsonObject tweet : twitter.getTweets()) {
            if (tweet.get("id").getAsLong() == id) {
                return tweet.get("retweet_count").getAsInt();
            }
        }
        return -1;
    }

    /**
     * Only a resumed TwitterListFragment counts, so a list paused behind details or the post
     * screen gives null.
     */
    private static TwitterListFragment<?, ?> listFragment(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TwitterListFragment && fragment.isResumed()) {
                return (TwitterListFragment<?, ?>) fragment;
            }
        }
        return null;
    }

    /**
     * Returns the first TwitterDetailsFragment with no check on its state; the AssertionError
     * fails the test when none is attached.
     */
    private static TwitterDetailsFragment detailsFragment(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TwitterDetailsFragment) {
                return (TwitterDetailsFragment) fragment;
            }
        }
        throw new AssertionError("no tweet details on " + screen);
    }
}
