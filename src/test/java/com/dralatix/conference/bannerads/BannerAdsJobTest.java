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

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference13.R;

import org.apache.commons.io.FileUtils;
import org.junit.After;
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

/** An event with banner ads shows the first on its splash, rotates them on its home screen; a tap opens the ad's link. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdsJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EventServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bannersRotateOnTheHomeScreenAndOpenTheirLinks() throws Exception {
        File data = folder.newFolder("data");
        FileUtils.copyDirectory(new File("stubs/eventserver/data"), data);
        FileUtils.writeStringToFile(new File(data, "E200/content.sql"),
                "\nINSERT INTO BannerAds (qmActive, bannerAdId, imageUrl, link, rotateInterval, sortOrder) VALUES"
                        + " (1, 'B1', '${server}/files/E200/photo-1.png', 'https://example.com/northwind', 3, 1),"
                        + " (1, 'B2', '${server}/files/E200/photo-1.png', 'contoso.example.org', 3, 2);\n",
                StandardCharsets.UTF_8, true);
        File xml = new File(data, "E200/application.xml");
        FileUtils.writeStringToFile(xml, FileUtils.readFileToString(xml, StandardCharsets.UTF_8).replace("  </components>",
                "    <component id=\"C40\" key=\"banner-ads\" name=\"Banner Ads\" version=\"1\"/>\n  </components>"), StandardCharsets.UTF_8);
        server = new EventServer(data, new File("src/main/db/ConferenceDB.sql"));
        server.start(0);

        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // the splash showed the first ad, the server's 4 x 4 photo-1.png
        ImageView splashImage = SampleEvent.splash.findViewById(R.id.splashscreenButton);
        JobScreens.waitFor("the ad on the splash", () -> {
            // Picasso hands loaded images to the screen 200 ms (of the test's clock) after they load
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return splashImage.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) splashImage.getDrawable()).getBitmap().getWidth() == 4;
        });
        View banner = home.findViewById(R.id.mainBannerAd);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(banner.isShown());
        String first = tap(home, banner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String second = tap(home, banner);
        assertTrue(first + " " + second, !first.equals(second));
        assertTrue(first + " " + second, (first + " " + second).contains("https://example.com/northwind"));
        assertTrue(first + " " + second, (first + " " + second).contains("http://contoso.example.org"));
    }

    /** Taps the banner and returns the address the browser is asked to open. */
    private static String tap(Activity home, View banner) {
        shadowOf(home).clearNextStartedActivities();
        banner.performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getDataString();
    }
}
