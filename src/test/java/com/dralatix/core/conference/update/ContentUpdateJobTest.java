/*
 * Runs a whole content update cycle against a local EventServer whose data folder is a temporary
 * copy of the stub data, so the test can edit it. First, a second user logs in over RPC and
 * uploads a photo, then a delta update is triggered and the gallery rows are counted. Next the
 * test stops the server, edits the event's SQL, descriptor and application.xml, restarts the
 * server on the same port and triggers a full update. Outcomes arrive on the QMEventBus through
 * the subscriber methods, which fill the shared outcomes list that update polls.
 */
package com.dralatix.core.conference.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.messaging.LoggedIn;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.squareup.otto.Subscribe;

import eventserver.EventServer;

/**
 * Content updates while the app runs: a photo another attendee adds comes as a delta; a newer
 * database published on the server comes as a full update, swapped in under the running event;
 * a newer application.xml published with it replaces the event's own, read when the event is
 * opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EventServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newerContentIsAppliedWhileTheAppRuns() throws Exception {
        File data = folder.newFolder("data");
        // The stub folder is copied because later steps write into the E200 files, and the
        // temporary folder is removed after the test.
        FileUtils.copyDirectory(new File("stubs/eventserver/data"), data);
        server = new EventServer(data, new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
        Context app = RuntimeEnvironment.getApplication();
        Activity home = SampleEvent.open(app, server);
        QMQuickEvent event = LoggedIn.event(app);
        QMGalleryComponent gallery = (QMGalleryComponent) event.getQMComponentsByKey().get("gallery");
        // The baseline count is read before the upload, so the delta update can be checked as
        // exactly one more row.
        int photos = count(gallery.getPhotoDAO().getListingData());

        // delta: Bob's phone adds a photo to the gallery
        String bob = new JSONObject(LoggedIn.serverRpc(server, (String) null, "login", "bob@example.com", "bob123"))
                .getJSONObject("result").getString("token");
        // The RPC answers with an upload URL, and the photo is then posted to it with the same
        // token.
        String upload = new JSONObject(LoggedIn.serverRpc(server, bob, "contributePhoto")).getJSONObject("result").getString("url");
        post(upload, bob);
        // Registering before the first trigger ensures that no outcome event is missed.
        QMEventBus.getInstance().register(this);
        update(() -> event.getDataUpdateManager().triggerUpdate());
        assertEquals(photos + 1, count(gallery.getPhotoDAO().getListingData()));

        // full: the organisers publish a new database and rename the Speakers component
        String address = server.getAddress();
        // The address is kept so that the new server can reuse its port.
        server.stop();
        FileUtils.writeStringToFile(new File(data, "E200/content.sql"),
                "\nINSERT INTO Speakers (qmActive, speakerId, firstName, lastName, company, title, sortOrder) VALUES (1, 'S3', 'Cleo', 'Park', 'Fabrikam', 'CEO', 3);\n",
                StandardCharsets.UTF_8, true);
        FileUtils.writeStringToFile(new File(data, "E200/descriptor.txt"),
                "dataLastModTime=1800000000\npackageLastModTime=1800000000\n", StandardCharsets.UTF_8);
        File xml = new File(data, "E200/application.xml");
        FileUtils.writeStringToFile(xml, FileUtils.readFileToString(xml, StandardCharsets.UTF_8)
                .replace("title=\"Speakers\"", "title=\"Presenters\""), StandardCharsets.UTF_8);
        server = new EventServer(data, new File("src/main/db/ConferenceDB.sql"));
        // The port is the text after the last colon of the address, for example 54321 for an
        // address ending in :54321. Reusing it keeps the server URLs that the running event holds
        // pointing at this server.
        server.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));

        QMSpeakersComponent speakers = (QMSpeakersComponent) event.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());
        // S3 exists only in the edited SQL, so it must be missing before the full update.
        assertFalse(speakers.getSpeakerDAO().init("S3").exists());
        update(() -> event.getDataUpdateManager().triggerUpdate(event.getQMLocaleAccessor().getSelectedLocale(), true));
        // Each poll reads the speaker through the event that LoggedIn.event currently returns, so
        // the check repeats until S3 shows up in the swapped database.
        LoggedIn.waitFor(() -> {
            QMQuickEvent current = LoggedIn.event(app);
            QMSpeakersComponent now = (QMSpeakersComponent) current.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());
            return now.getSpeakerDAO().init("S3").exists();
        });
        // opened again from My Events: LaunchQuickEventAsyncTask loads the event from its application.xml
        assertTrue(((QMApplication) app).getMultiEventManager().loadQuickEvents(app, "E200"));
        JobScreens.waitForText(JobScreens.start(home.getIntent()), "Presenters");
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Written by the three subscriber methods and read and cleared by update; for example it holds
     * [not found] after a check that found nothing.
     */
    private final List<String> outcomes = new ArrayList<String>();

    @Subscribe
    public void onComplete(OnDataUpdateCompleteEvent event) {
        outcomes.add("complete");
    }

    @Subscribe
    public void onNotFound(OnDataUpdateNotFoundEvent event) {
        outcomes.add("not found");
    }

    @Subscribe
    public void onFailed(OnDataUpdateFailedEvent event) {
        // The exception is kept in the text so that a timeout in update reports why an attempt
        // failed.
        outcomes.add("failed " + event.getException());
    }

    /**
     * Starts an update as a pull to refresh does, until one completes: an update already running
     * (the one at the event's start) makes the manager ignore the request, so it is asked again
     * once that one has ended.
     */
    private void update(Runnable trigger) throws Exception {
        outcomes.clear();
        trigger.run();
        List<String> seen = new ArrayList<String>();
        try {
            // Any outcome other than complete means that the attempt has ended, so it is kept in
            // seen and the update is triggered again. An empty list means the attempt is still
            // running.
            LoggedIn.waitFor(() -> {
                if (outcomes.contains("complete")) {
                    return true;
                }
                if (!outcomes.isEmpty()) {
                    seen.addAll(outcomes);
                    outcomes.clear();
                    trigger.run();
                }
                return false;
            });
        } catch (AssertionError e) {
            // On timeout the error carries the outcomes of the abandoned attempts, for example
            // [not found, not found].
            throw new AssertionError(seen.toString());
        }
    }

    /**
     * Reads the row count and then closes the cursor, so callers must pass a fresh cursor that
     * they do not use again.
     */
    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** A photo upload as the gallery's upload form sends it. */
    private static void post(String url, String token) throws Exception {
        String boundary = "b0undary";
        // Three form parts are sent: the token, a comment and a file named p.jpg. The closing
        // boundary ends with two dashes.
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"authenticationToken\"\r\n\r\n" + token + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"comment\"\r\n\r\nStage view\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"media\"; filename=\"p.jpg\"\r\n\r\nJPEGDATA\r\n"
                + "--" + boundary + "--\r\n";
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            // ISO-8859-1 writes one byte for each character of this ASCII body.
            out.write(body.getBytes(StandardCharsets.ISO_8859_1));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
