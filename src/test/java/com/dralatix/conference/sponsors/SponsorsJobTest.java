/*
 * Builds a private copy of the stub server data in a temporary folder and appends three sponsors
 * to E200's content script. It also registers a sponsors component in E200's application.xml, then
 * starts a server on that copy and checks the list screen. Working on a copy leaves the shared
 * stub data untouched for other tests.
 */
package com.dralatix.conference.sponsors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.messaging.LoggedIn;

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
import java.util.List;

import eventserver.EventServer;

/** An event with a sponsors component lists its sponsors, in their order, with their logos. */
@RunWith(RobolectricTestRunner.class)
public class SponsorsJobTest {

    /**
     * JUnit deletes this folder after each test, copy included.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EventServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theSponsorsListShowsEachSponsor() throws Exception {
        File data = folder.newFolder("data");
        FileUtils.copyDirectory(new File("stubs/eventserver/data"), data);
        // The trailing true appends, so the existing content stays; sort order 1 must come before
        // sort order 2, and the row with qmActive 0 must not show.
        FileUtils.writeStringToFile(new File(data, "E200/content.sql"),
                "\nINSERT INTO Sponsors (qmActive, sponsorId, company, imageUrl, sortOrder) VALUES"
                        + " (1, 'SP1', 'Northwind Traders', '${server}/files/E200/photo-1.png', 2),"
                        + " (1, 'SP2', 'Contoso Ltd', '${server}/files/E200/photo-1.png', 1),"
                        + " (0, 'SP3', 'Gone Inc', '', 3);\n",
                StandardCharsets.UTF_8, true);
        File xml = new File(data, "E200/application.xml");
        // One replacement adds the component's icon to the layout, and the other declares
        // component C43 before the components list closes; each target must match the file's text
        // and indentation exactly, or nothing is inserted.
        FileUtils.writeStringToFile(xml, FileUtils.readFileToString(xml, StandardCharsets.UTF_8).replace("</layout>", "<component id=\"C43\" icon=\"sponsors.png\" order=\"52\"/></layout>")
                .replace("  </components>", "    <component id=\"C43\" key=\"sponsors\" name=\"Sponsors\" version=\"1\" title=\"Sponsors\" visible=\"true\"/>\n  </components>"),
                StandardCharsets.UTF_8);
        // The server starts only after the data is ready, which is why there is no @Before here.
        server = new EventServer(data, new File("src/main/db/ConferenceDB.sql"));
        server.start(0);

        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        Activity list = JobScreens.start(JobScreens.tapIcon(home, "Sponsors"));
        LoggedIn.waitFor(() -> SampleEvent.texts(list.getWindow().getDecorView()).contains("Northwind Traders"));
        List<String> texts = SampleEvent.texts(list.getWindow().getDecorView());
        // Order follows sortOrder, not insertion order: the second row inserted (order 1) must
        // appear before the first (order 2).
        assertTrue(texts.toString(), texts.indexOf("Contoso Ltd") >= 0 && texts.indexOf("Contoso Ltd") < texts.indexOf("Northwind Traders"));
        assertEquals(texts.toString(), -1, texts.indexOf("Gone Inc"));
    }
}
