/*
 * Walks the Articles feature of the sample event against the stub server. The test opens the list
 * from the home screen, taps an article and waits for its title and author, then taps the
 * article's button and checks that a browser view intent carries the article's link.
 */
package com.dralatix.conference.articles;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import eventserver.EventServer;

/** Articles of the sample event: the list, an article's details and its link. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesJobTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server over the stub data, stopped again in stopServer.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsArticlesAndOpensOnesLink() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        Activity list = JobScreens.start(JobScreens.tapIcon(home, "Articles"));
        JobScreens.waitForText(list, "Summit announced");

        // tapRow returns the intent the tap started. When it is null, no new screen opened, and
        // the details are looked for on the list screen itself.
        Intent details = JobScreens.tapRow(list, "Call for papers open");
        Activity article = details == null ? list : JobScreens.start(details);
        JobScreens.waitForText(article, "Call for papers open");
        JobScreens.waitForText(article, "Editor");

        // Taps the row whose text is the first Button's label. The intent it starts must be
        // ACTION_VIEW with the article's link as data.
        Intent browser = JobScreens.tapRow(article, JobScreens.find(article, Button.class).getText().toString());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://news.example/cfp"), browser.getData());
    }
}
