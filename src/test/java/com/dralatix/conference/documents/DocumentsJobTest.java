/*
 * Drives the sample event's Documents screens under Robolectric against a local event server that
 * is rebuilt before each test and stopped after it. The test logs in and registers text and PDF
 * types. It then takes one document offline and online, takes a PDF into the annotation screen,
 * and ends with the list's download-all menu item. Cached files are compared byte for byte with
 * the server's stub files. The helpers tapButton and open handle the two ways a tap can continue:
 * an intent handed back at once, or an activity started later once a background download ends.
 * FileProvider's static folder cache is cleared before and after the test because it lives as long
 * as the process.
 */
package com.dralatix.conference.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationActivity;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import eventserver.EventServer;

/**
 * Documents of the sample event: offline a document does not download; online a text document
 * downloads from the server and opens in another app, a PDF opens for annotation, and "download
 * all" caches every document.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DocumentsJobTest {

    /**
     * A fresh server for each test, built from the stub data folder and the app's schema script.
     */
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // Both paths are relative to the working directory, so the test must run from the module
        // root for the stub files to be found.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        // Runs in @After even when the test fails, so the next test can start its own server.
        server.stop();
        // later tests of this process share from their own folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void downloadsAndOpensDocumentsAndDownloadsAll() throws Exception {
        // as on a device, the app's external files and cache folders lie on one shared storage
        ReflectionHelpers.setStaticField(ShadowEnvironment.class, "EXTERNAL_FILES_DIR",
                RuntimeEnvironment.getApplication().getExternalCacheDir().getParentFile().toPath());
        // FileProvider keeps the folders it shares from once per process
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Opens the event's home screen and then logs in, so the documents component read below
        // belongs to the same event the screens show.
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        SampleEvent.logIn(RuntimeEnvironment.getApplication(), "E200", "alice@example.com", "alice123");
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        // the device knows text and PDF files
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");

        // The component is looked up by its own key and used only to ask where a document is
        // cached and whether every document is cached.
        QMDocumentsComponent documents = (QMDocumentsComponent) event.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
        // tapIcon hands back the intent the home icon would start, and start builds that activity
        // from it.
        Activity list = JobScreens.start(JobScreens.tapIcon(home, "Documents"));
        JobScreens.waitForText(list, "Programme");
        // When the row opens its details inside the list activity, tapRow gives null and open
        // keeps the list as the details screen.
        Activity details = open(list, JobScreens.tapRow(list, "Floor plan"));
        JobScreens.waitForText(details, "Where the booths are.");
        // offline, the document cannot download
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored once the offline case has been
        // checked.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Clears earlier toasts so the assertion below reads only the one this tap raises.
        ShadowToast.reset();
        // The details screen's only Button is tapped by its own label, so the test does not depend
        // on the label's wording.
        JobScreens.tapRow(details, JobScreens.find(details, Button.class).getText().toString());
        assertEquals(L.getContainerString(list, L.ALERT_WIFI, list.getString(R.string.ALERT_WIFI)), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Back online, the same button downloads the text document and starts a viewer in another
        // app.
        Intent view = tapButton(details);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // Asks the component where document D2 is cached; the viewer's URI must end with that
        // file's name.
        File floorPlan = documents.getCachedDocument(details, documents.getDocumentDAO().init("D2"));
        assertTrue(view.getData().toString(), view.getData().toString().endsWith(floorPlan.getName()));
        // Matching the stub file byte for byte shows that the whole document arrived and not just
        // a partial file.
        assertTrue(FileUtils.contentEquals(floorPlan, new File("stubs/eventserver/data/E200/files/floorplan.txt")));
        details.onBackPressed();

        Activity programme = open(list, JobScreens.tapRow(list, "Programme"));
        JobScreens.waitForText(programme, "The full programme (PDF).");
        // A PDF does not go to another app: the intent names the annotation activity and carries
        // the cached file's path as an extra.
        Intent annotate = tapButton(programme);
        assertEquals(PDFAnnotationActivity.class.getName(), annotate.getComponent().getClassName());
        String path = annotate.getStringExtra(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL);
        assertTrue(path, FileUtils.contentEquals(new File(path), new File("stubs/eventserver/data/E200/files/programme.pdf")));
        programme.onBackPressed();

        shadowOf(list).clickMenuItem(R.id.download_all);
        // Idling the main looper lets any dialog raised by the menu item appear before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            // not on Wi-Fi: the user agrees to download all the same
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Polls until the component reports every document cached; the downloads run off the main
        // thread.
        JobScreens.waitFor("every document cached", () -> documents.isAllDocumentCached(list));
    }

    /**
     * Returns the intent that the details button starts. When the tap gives null, it waits until
     * the activity records a started intent and takes that intent.
     */
    private static Intent tapButton(Activity details) throws Exception {
        Intent started = JobScreens.tapRow(details, JobScreens.find(details, Button.class).getText().toString());
        if (started == null) {
            // the download ends off the main thread
            JobScreens.waitFor("the document to open", () -> shadowOf(details).peekNextStartedActivity() != null);
            started = JobScreens.next(details);
        }
        return started;
    }

    /**
     * Either starts the activity the intent names or, for null, stays on the current activity.
     */
    private static Activity open(Activity from, Intent intent) throws Exception {
        return intent == null ? from : JobScreens.start(intent);
    }
}
