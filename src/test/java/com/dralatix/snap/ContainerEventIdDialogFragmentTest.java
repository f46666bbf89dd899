/*
 * Opens the container screen from ContainerSearchEventsFragmentTest against a fresh event server,
 * then drives the real dialogs by clicking their views and idling the main looper. Dialogs are
 * found by fragment tag through the support fragment manager, and replies from the server are
 * awaited with waitFor. Each path ends in the info dialog, the error dialog, a toast or, for the
 * locked event, a ready download.
 */
package com.dralatix.snap;

import static com.dralatix.snap.ContainerSearchEventsFragmentTest.containerPort;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.controller;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.openContainerScreen;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.texts;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.service.ShadowOrderedBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import eventserver.EventServer;

/**
 * Adds an event by its id through the search tab's Event ID button and the enter-id dialog
 * (getSnapEventSynopsis) or by scanning its QR code, and unlocks the locked event E201 with its
 * password (verifySnapEventPwd), against the event server replacement at the port the container's
 * application.xml names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOrderedBroadcastReceiver.class)
public class ContainerEventIdDialogFragmentTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        // The port comes from containerPort, so requests the screen builds from its configuration
        // reach this server.
        server.start(containerPort());
    }

    @After
    public void stopServer() {
        // Stopped after each test so that the next test can start its server on the same port.
        server.stop();
    }

    /** An empty id stays in the dialog, an unknown id is refused, a known id shows its event's info. */
    @Test
    public void addsAnEventByItsIdAndRefusesAnUnknownOne() throws Exception {
        FragmentActivity screen = openContainerScreen();

        // An empty id is rejected before any request: the enter-id dialog stays open and a
        // missing-id toast appears, so the test dismisses the dialog itself before the next
        // attempt.
        DialogFragment pin = enterId(screen, "");
        assertNotNull(dialog(screen, SnapFactory.PIN_TAG));
        assertEquals(screen.getString(R.string.ALERT_EVENT_ID_MISSING_MESSAGE), ShadowToast.getTextOfLatestToast());
        pin.dismiss();

        // E999 does not exist on the server, so the reply opens the error dialog with the
        // invalid-id title and no info dialog.
        enterId(screen, "E999");
        waitFor(() -> dialog(screen, "snapErrorDialogFrag") != null);
        assertTrue(texts(dialog(screen, "snapErrorDialogFrag").getDialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.ALERT_EVENT_ID_INVALID_TITLE)));
        assertNull(dialog(screen, SnapFactory.INFO_TAG));

        // E200's info dialog names the event Demo Summit, the same name SampleEventDownload uses.
        enterId(screen, "E200");
        waitFor(() -> dialog(screen, SnapFactory.INFO_TAG) != null);
        assertTrue(texts(dialog(screen, SnapFactory.INFO_TAG).getDialog().getWindow().getDecorView()).contains("Demo Summit"));
        // Dismissed so that the next waitFor finds a new info dialog and not this one.
        dialog(screen, SnapFactory.INFO_TAG).dismiss();

        // The locked event E201 is found by id like any other event; the password is asked for
        // only at download.
        enterId(screen, "E201");
        waitFor(() -> dialog(screen, SnapFactory.INFO_TAG) != null);
        assertTrue(texts(dialog(screen, SnapFactory.INFO_TAG).getDialog().getWindow().getDecorView()).contains("Partner Day"));
    }

    /** The scan button starts the scanner; its result (an event's url) shows that event's info. */
    @Test
    public void addsAnEventByItsQRCodeAndRefusesAnUnknownOne() throws Exception {
        FragmentActivity screen = openContainerScreen();
        // The scanner is faked as in IntentIntegratorTest: an activity in BS_PACKAGE that answers
        // the SCAN action in the default category.
        Intent scan = new Intent(IntentIntegrator.BS_PACKAGE + ".SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(new ComponentName(IntentIntegrator.BS_PACKAGE, "Scanner"));
        // The double-brace IntentFilter subclass adds the default category while it is
        // constructed.
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(new ComponentName(IntentIntegrator.BS_PACKAGE, "Scanner"),
                new IntentFilter(scan.getAction()) {{ addCategory(Intent.CATEGORY_DEFAULT); }});

        // The scanned contents are the event's package URL, and the info dialog for that event,
        // Partner Day, must follow.
        scan(screen, server.getPackageUrl("E201"));
        waitFor(() -> dialog(screen, SnapFactory.INFO_TAG) != null);
        assertTrue(texts(dialog(screen, SnapFactory.INFO_TAG).getDialog().getWindow().getDecorView()).contains("Partner Day"));
        dialog(screen, SnapFactory.INFO_TAG).dismiss();

        // A package URL for an unknown event gives the invalid QR error, not the invalid-id one.
        scan(screen, server.getPackageUrl("E999"));
        waitFor(() -> dialog(screen, "snapErrorDialogFrag") != null);
        assertTrue(texts(dialog(screen, "snapErrorDialogFrag").getDialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.LABEL_INVALID_QR)));
    }

    /**
     * The locked event's Download asks for its password: a wrong one is refused by the server and
     * the dialog stays; the right one downloads the event, which the server hands out only with it.
     */
    @Test
    public void unlocksALockedEventWithItsPassword() throws Exception {
        FragmentActivity screen = openContainerScreen();
        enterId(screen, "E201");
        waitFor(() -> dialog(screen, SnapFactory.INFO_TAG) != null);
        // For the locked event, Download opens the lock dialog, found by LOCK_TAG.
        dialog(screen, SnapFactory.INFO_TAG).getDialog().findViewById(R.id.downloadButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment lock = dialog(screen, SnapFactory.LOCK_TAG);
        assertNotNull(lock);

        ((EditText) lock.getDialog().findViewById(R.id.passwordEditText)).setText("wrong");
        lock.getDialog().findViewById(R.id.unlockButton).performClick();
        // The refusal toast is compared as a literal string, not a string resource.
        String refused = "Incorrect password";
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the same lock dialog instance is still showing.
        assertEquals(lock, dialog(screen, SnapFactory.LOCK_TAG));

        ((EditText) lock.getDialog().findViewById(R.id.passwordEditText)).setText("partner201");
        lock.getDialog().findViewById(R.id.unlockButton).performClick();
        // Success is judged by E201's download state and not by a UI change; by then the lock
        // dialog must be gone.
        QuickEventDownloadStateManager state = new QuickEventDownloadStateManager(screen);
        waitFor(() -> state.isReady(new QMContext("E201"), ""));
        assertNull(dialog(screen, SnapFactory.LOCK_TAG));
    }

    /** Taps the search tab's Event ID button and finds the id in the enter-id dialog. */
    private static DialogFragment enterId(FragmentActivity screen, String id) {
        // Each call opens the enter-id dialog again. The looper is idled after each click so the
        // fragment transaction has run before findFragmentByTag looks for the dialog.
        screen.findViewById(R.id.button_event_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment pin = dialog(screen, SnapFactory.PIN_TAG);
        ((EditText) pin.getDialog().findViewById(R.id.pinEditText)).setText(id);
        pin.getDialog().findViewById(R.id.addEventButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is returned so that a caller can dismiss it when it stays open, as it does
        // for an empty id.
        return pin;
    }

    /** Taps the scan button; the scanner returns contents, and the screen resumes. */
    private static void scan(FragmentActivity screen, String contents) {
        View scanButton = screen.findViewById(R.id.button_scan);
        assertEquals(View.VISIBLE, scanButton.getVisibility());
        scanButton.performClick();
        // The click must have started the scanner for a result with REQUEST_CODE.
        ShadowActivity.IntentForResult scanner = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        // The result is delivered between pause and resume, as when the user returns from the
        // scanner app; idling afterwards lets the screen act on it.
        controller.pause();
        shadowOf(screen).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no fragment has the tag, which tells the assertions and waitFor conditions
     * whether a dialog is open or closed.
     */
    private static DialogFragment dialog(FragmentActivity screen, String tag) {
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
