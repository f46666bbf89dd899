/*
 * Checks two things against a local EventServer, started on a free port before the test and
 * stopped after it. Tapping each web page icon of the sample event must open QMWebActivity on the
 * matching served file. The HTML page icon must open HtmlPageDetailsActivity with the page's
 * markup. Every URL is compared against the server's reported address.
 */
package com.dralatix.conference.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.htmlpageview.view.details.HtmlPageDetailsActivity;
import com.dralatix.qmactivity.QMWebActivity;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import eventserver.EventServer;

/**
 * The web page components of the sample event (a weblink, Facebook, the city guide, about the app)
 * open their pages, which the event server serves, in the app's web view; the HTML page component
 * shows the page stored in the event's database.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void opensEachWebPageInTheAppAndTheStoredHtmlPage() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // Each row holds the icon title, the file name under /files/E200/ and a phrase that this
        // file must contain.
        String[][] pages = {{"Getting There", "getting-there.html", "Metro: Avenida"}, {"Facebook", "facebook.html", "News and photos"},
                {"City Guide", "city-guide.html", "Belem Tower"}, {"About the App", "about.html", "Agenda, speakers and maps"}};
        for (String[] page : pages) {
            Intent intent = JobScreens.tapIcon(home, page[0]);
            assertEquals(QMWebActivity.class.getName(), intent.getComponent().getClassName());
            Activity web = JobScreens.start(intent);
            String url = shadowOf(JobScreens.find(web, WebView.class)).getLastLoadedUrl();
            assertEquals(server.getAddress() + "/files/E200/" + page[1], url);
            // The page is fetched over HTTP from the same server, which shows that the URL the web
            // view loaded really serves that page.
            try (InputStream in = new URL(url).openStream()) {
                // The icon title is the failure message, so a failing row names its page.
                assertTrue(page[0], IOUtils.toString(in, StandardCharsets.UTF_8).contains(page[2]));
            }
        }

        Intent intent = JobScreens.tapIcon(home, "House Rules");
        assertEquals(HtmlPageDetailsActivity.class.getName(), intent.getComponent().getClassName());
        Activity html = JobScreens.start(intent);
        WebView webView = JobScreens.find(html, WebView.class);
        // The stored page may reach the web view through loadDataWithBaseURL or through loadData,
        // so the code reads whichever one the shadow recorded.
        String shown = shadowOf(webView).getLastLoadDataWithBaseURL() != null ? shadowOf(webView).getLastLoadDataWithBaseURL().data
                : shadowOf(webView).getLastLoadData().data;
        assertTrue(shown, shown.contains("<h1>House rules</h1>"));
    }
}
