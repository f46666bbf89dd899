/*
 * Runs the whole annotation job against a local EventServer. It opens the sample event, logs in,
 * and goes from the Documents icon to the Programme row and its details. It taps the details'
 * button to reach PDFAnnotationActivity, draws one freehand stroke on the PDF view, then exports
 * by e-mail and checks the send intent and the page's annotation count. Before the job, the
 * external files folder is pointed at the parent of the app's external cache. FileProvider's
 * static per-process cache is cleared before and after, so the sharing paths are worked out again
 * from the new folders.
 */
package com.dralatix.conference.pdfannotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationActivity;
import com.dralatix.conference13.R;
import com.soldebex.pdf.PDFViewCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import eventserver.EventServer;

/** A PDF of the sample event, opened from its details, gets a freehand drawing and is exported by e-mail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PdfAnnotationJobTest {

    private EventServer server;

    /**
     * A new server is built before each test from the stub data folder and the schema file.
     */
    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        // Stops the server, then clears FileProvider's cache so paths cached here do not carry
        // over.
        server.stop();
        // later tests of this process share from their own folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void annotatesAPdfAndExportsIt() throws Exception {
        // as on a device, the app's external files and cache folders lie on one shared storage
        ReflectionHelpers.setStaticField(ShadowEnvironment.class, "EXTERNAL_FILES_DIR",
                RuntimeEnvironment.getApplication().getExternalCacheDir().getParentFile().toPath());
        // FileProvider keeps the folders it shares from once per process
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // open returns the event's home screen, after which the user is logged into E200.
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        SampleEvent.logIn(RuntimeEnvironment.getApplication(), "E200", "alice@example.com", "alice123");
        // Registers the pdf extension with the MIME map, so type lookups by the .pdf extension
        // return application/pdf.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");

        Activity list = JobScreens.start(JobScreens.tapIcon(home, "Documents"));
        // tapRow returns null when the row opens its details inside the same screen; then the list
        // activity itself holds the details.
        Intent open = JobScreens.tapRow(list, "Programme");
        Activity details = open == null ? list : JobScreens.start(open);
        JobScreens.waitForText(details, "The full programme (PDF).");
        // Taps the row labelled with the text of the first Button on the details screen.
        Intent annotate = JobScreens.tapRow(details, JobScreens.find(details, Button.class).getText().toString());
        // No intent comes back at once when the PDF still has to be downloaded, so the test waits
        // for the annotation screen to be started.
        if (annotate == null) {
            // the download ends off the main thread
            JobScreens.waitFor("the annotation screen", () -> shadowOf(details).peekNextStartedActivity() != null);
            annotate = JobScreens.next(details);
        }
        assertEquals(PDFAnnotationActivity.class.getName(), annotate.getComponent().getClassName());

        Activity annotation = JobScreens.start(annotate);
        PDFViewCtrl view = JobScreens.find(annotation, PDFViewCtrl.class);
        // Drawing is attempted only once the view holds a loaded document.
        JobScreens.waitFor("the PDF", () -> view.getDoc() != null);
        // Selects the freehand tool, then draws one stroke from (20,20) through (60,80) to
        // (90,120), with events at 0, 10 and 20 ms after now. Idling lets the posted handling run.
        shadowOf(annotation).clickMenuItem(R.id.freehand);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 120, 0));
        shadowOf(Looper.getMainLooper()).idle();

        JobScreens.drain(annotation);
        shadowOf(annotation).clickMenuItem(R.id.email);
        JobScreens.waitFor("the e-mail", () -> shadowOf(annotation).peekNextStartedActivity() != null);
        Intent mail = JobScreens.next(annotation);
        // The export must be a multi-attachment send with exactly one attachment whose URI ends in
        // .pdf. The message is the URI itself.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        assertTrue(attached.get(0).toString(), attached.get(0).toString().endsWith(".pdf"));
        // Page 1 must hold exactly one annotation: the stroke drawn above.
        assertEquals(1, view.getDoc().getPage(1).getNumAnnots());
    }
}
