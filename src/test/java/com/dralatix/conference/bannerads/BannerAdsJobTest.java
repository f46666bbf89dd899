/*
 * Tests banner ads on a copy of the stub event data. Two ads, B1 and B2, are added to E200's
 * content, and a banner-ads component is added to its application XML. The ads are told apart by
 * image width: 4 for B1, 16 for B2. One test checks the splash ad and the home-screen rotation and
 * taps. The other starts the app three times and checks that the splash ads alternate. The server
 * is started on a fixed port because the container's search tab looks for events there.
 */
package com.dralatix.conference.bannerads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.LauncherToHomeScreenTest;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.StartChain;
import com.dralatix.conference13.R;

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
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import eventserver.EventServer;

/**
 * An event with banner ads shows the first on its splash, rotates them on its home screen; a tap opens the ad's link.
 * The splash shows one ad a start, the one after the ad shown last.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdsJobTest {

    /**
     * Each test edits a fresh copy of the data in this folder, so the stub files themselves are
     * never changed.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // The copy is made before the edits below, and the server is then pointed at it.
        File data = folder.newFolder("data");
        FileUtils.copyDirectory(new File("stubs/eventserver/data"), data);
        // B1 shows the server's 4 x 4 photo-1.png, B2 its 16 x 16 map-hall.png
        FileUtils.writeStringToFile(new File(data, "E200/content.sql"),
                "\nINSERT INTO BannerAds (qmActive, bannerAdId, imageUrl, link, rotateInterval, sortOrder) VALUES"
                        + " (1, 'B1', '${server}/files/E200/photo-1.png', 'https://example.com/northwind', 3, 1),"
                        + " (1, 'B2', '${server}/files/E200/map-hall.png', 'contoso.example.org', 3, 2);\n",
                StandardCharsets.UTF_8, true);
        // Inserts the banner-ads component before the closing components tag. The match includes
        // that line's exact indentation; if the text is not found, the file is left unchanged.
        File xml = new File(data, "E200/application.xml");
        FileUtils.writeStringToFile(xml, FileUtils.readFileToString(xml, StandardCharsets.UTF_8).replace("  </components>",
                "    <component id=\"C40\" key=\"banner-ads\" name=\"Banner Ads\" version=\"1\"/>\n  </components>"), StandardCharsets.UTF_8);
        // Port 8090 is used unless the event.server.port system property is set.
        server = new EventServer(data, new File("src/main/db/ConferenceDB.sql"));
        // the container's search tab lists the events of the server at its port (the pom's event.server.port)
        server.start(Integer.getInteger("event.server.port", 8090));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bannersRotateOnTheHomeScreenAndOpenTheirLinks() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // the splash showed the first ad, the server's 4 x 4 photo-1.png
        ImageView splashImage = SampleEvent.splash.findViewById(R.id.splashscreenButton);
        // Idles 10 ms of the test clock on each check until the splash shows a bitmap 4 pixels
        // wide, which is B1.
        JobScreens.waitFor("the ad on the splash", () -> {
            // Picasso hands loaded images to the screen 200 ms (of the test's clock) after they load
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return splashImage.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) splashImage.getDrawable()).getBitmap().getWidth() == 4;
        });
        View banner = home.findViewById(R.id.mainBannerAd);
        // Lets the home screen settle for 100 ms before the banner must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(banner.isShown());
        String first = tap(home, banner);
        // Three seconds of the test clock matches the ads' rotateInterval of 3. The second tap
        // must therefore open the other ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String second = tap(home, banner);
        assertTrue(first + " " + second, !first.equals(second));
        assertTrue(first + " " + second, (first + " " + second).contains("https://example.com/northwind"));
        assertTrue(first + " " + second, (first + " " + second).contains("http://contoso.example.org"));
    }

    /** Three starts of the app, one splash ad each: B1, B2, then B1 again. */
    @Test
    public void eachStartShowsTheSplashAdAfterTheOneShownLast() throws Exception {
        // the first start: the container's language, then E200's download from the search tab
        StartChain start = new StartChain();
        Activity languages = start.launch();
        // The first start picks the first language in the list and waits for that screen to
        // finish.
        shadowOf(JobScreens.find(languages, ListView.class)).performItemClick(0);
        LauncherToHomeScreenTest.waitFor(languages::isFinishing, "the container in English");
        Activity container = start.done(languages);
        // Downloads E200 from the container's event list and waits for the container to finish.
        LauncherToHomeScreenTest.tapDownload(container.findViewById(R.id.event_fragment).findViewById(R.id.listView), "E200");
        LauncherToHomeScreenTest.waitFor(container::isFinishing, "the download of E200");
        // The first start shows B1 (4 pixels wide), the next shows B2 (16 pixels), and the third
        // wraps back to B1.
        assertEquals(4, splashAd(start.done(container)));
        // the next starts open E200 at its splash
        assertEquals(16, splashAd(new StartChain().launch()));
        assertEquals(4, splashAd(new StartChain().launch()));
    }

    /** The width of the ad image that the splash shows, once its rotation has ended. */
    private static int splashAd(Activity splash) throws Exception {
        ImageView image = splash.findViewById(R.id.splashscreenButton);
        int[] width = new int[1];
        // Records the width of the first ad bitmap seen while the image is shown. Any other state
        // counts as 0, so the wait goes on until B1's or B2's width appears.
        JobScreens.waitFor("an ad on the splash", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            width[0] = image.isShown() && image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
            return width[0] == 4 || width[0] == 16;
        });
        // Then idles up to 60 seconds of the test clock, one second at a time, until the splash
        // finishes. The splash must have finished by then, or the assertion fails.
        for (int s = 0; s < 60 && !splash.isFinishing(); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(splash.isFinishing());
        return width[0];
    }

    /** Taps the banner and returns the address the browser is asked to open. */
    private static String tap(Activity home, View banner) {
        // Earlier started activities are cleared, so the next one read is the one this tap starts.
        shadowOf(home).clearNextStartedActivities();
        banner.performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        // The tap must start an ACTION_VIEW intent, and its data string is returned.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getDataString();
    }
}
