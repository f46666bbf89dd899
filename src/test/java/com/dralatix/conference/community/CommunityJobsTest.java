/*
 * Opens E200's community screen from the home icon and checks its tabs: their titles in order, the
 * Twitter tab's sign-in text when signed out, and the web tabs. Selecting the second tab moves the
 * view pager and loads a page from the test server. While offline that page is hidden, and it
 * shows again once back online. Each test gets its server from `SocialScreens` before it runs and
 * stops it afterwards.
 */
package com.dralatix.conference.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.community.view.CommunityViewPagerActivity;
import com.dralatix.conference.social.SocialScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/** The community screen of E200: a tab each for Twitter and the two web links. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /**
     * The application context serves both for opening the event and for looking up the
     * connectivity service.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = SocialScreens.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void switchBetweenTheCommunityTabs() throws Exception {
        // Both nulls mean no social sign-in is set up, which is why the Twitter tab offers its
        // sign-in.
        Activity home = SocialScreens.open(context, server, null, null);
        Activity screen = SocialScreens.start(CommunityViewPagerActivity.class, JobScreens.tapIcon(home, "Community"));
        List<TabLayout> tabs = new ArrayList<TabLayout>();
        // `collect` walks the view tree and adds every `TabLayout`; the screen's one tab bar is
        // the first found.
        SampleEvent.collect(screen.getWindow().getDecorView(), TabLayout.class, tabs);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.get(0).getTabCount(); i++) {
            titles.add(String.valueOf(tabs.get(0).getTabAt(i).getText()));
        }
        // Tab order is part of the check: Twitter first, then the two web links in their
        // configured order.
        assertEquals(java.util.Arrays.asList("Twitter", "Summit site", "Programme"), titles);
        // signed out of Twitter, its tab offers the sign-in
        assertTrue(SocialScreens.texts(screen).toString(), SocialScreens.texts(screen).contains("Sign in to Twitter to read and send tweets."));

        List<ViewPager> pagers = new ArrayList<ViewPager>();
        SampleEvent.collect(screen.getWindow().getDecorView(), ViewPager.class, pagers);
        tabs.get(0).getTabAt(1).select();
        // Tab selection, the pager's page change and the web load are posted to the main looper,
        // so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pagers.get(0).getCurrentItem());
        List<WebView> pages = new ArrayList<WebView>();
        SampleEvent.collect(pagers.get(0), WebView.class, pages);
        // The "Summit site" tab loads a file served by this test's server, so its URL begins with
        // the server's address.
        assertEquals(server.getAddress() + "/files/E200/floorplan.txt", shadowOf(pages.get(0)).getLastLoadedUrl());
    }

    @Test
    public void aWebTabHiddenOfflineShowsAgainOnceOnline() throws Exception {
        Activity home = SocialScreens.open(context, server, null, null);
        Activity screen = SocialScreens.start(CommunityViewPagerActivity.class, JobScreens.tapIcon(home, "Community"));
        List<TabLayout> tabs = new ArrayList<TabLayout>();
        SampleEvent.collect(screen.getWindow().getDecorView(), TabLayout.class, tabs);
        List<WebView> pages = new ArrayList<WebView>();
        SampleEvent.collect(screen.getWindow().getDecorView(), WebView.class, pages);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later; setting null below is what
        // the shadow treats as offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        tabs.get(0).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Selected with no network, the web page is hidden instead of loading.
        assertEquals(View.GONE, pages.get(0).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Selecting the third tab first makes the second a fresh selection. Selecting an
        // already-selected tab only counts as a reselection and would not rerun the online check.
        tabs.get(0).getTabAt(2).select();
        tabs.get(0).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pages.get(0).getVisibility());
    }
}
