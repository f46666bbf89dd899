package com.dralatix.snap;

import static com.dralatix.snap.ContainerSearchEventsFragmentTest.count;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.openContainerScreen;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.texts;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.quickstart.localization.L;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import eventserver.EventServer;

/**
 * Adds an event by its id through the enter-id dialog (getSnapEventSynopsis), and the lock
 * dialog's password check (verifySnapEventPwd), against the event server replacement at the port
 * the container's application.xml names (8090).
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerEventIdDialogFragmentTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(8090);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** An empty id stays in the dialog, an unknown id is refused, the sample id shows its info. */
    @Test
    public void addsAnEventByItsIdAndRefusesAnUnknownOne() throws Exception {
        FragmentActivity screen = openContainerScreen();
        SnapFactory factory = factory(screen);

        factory.showEnterPinDialog();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment pin = dialog(screen, SnapFactory.PIN_TAG);
        pin.getDialog().findViewById(R.id.addEventButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog(screen, SnapFactory.PIN_TAG));
        assertEquals(screen.getString(R.string.ALERT_EVENT_ID_MISSING_MESSAGE), ShadowToast.getTextOfLatestToast());

        ((EditText) pin.getDialog().findViewById(R.id.pinEditText)).setText("E999");
        pin.getDialog().findViewById(R.id.addEventButton).performClick();
        waitFor(() -> dialog(screen, "snapErrorDialogFrag") != null);
        assertTrue(texts(dialog(screen, "snapErrorDialogFrag").getDialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.ALERT_EVENT_ID_INVALID_TITLE)));
        assertNull(dialog(screen, SnapFactory.INFO_TAG));

        factory.showEnterPinDialog();
        shadowOf(Looper.getMainLooper()).idle();
        pin = dialog(screen, SnapFactory.PIN_TAG);
        ((EditText) pin.getDialog().findViewById(R.id.pinEditText)).setText("E200");
        pin.getDialog().findViewById(R.id.addEventButton).performClick();
        waitFor(() -> dialog(screen, SnapFactory.INFO_TAG) != null);
        DialogFragment info = dialog(screen, SnapFactory.INFO_TAG);
        assertTrue(texts(info.getDialog().getWindow().getDecorView()).contains("Demo Summit"));
    }

    /** The lock dialog sends the password to verifySnapEventPwd; a wrong one is refused. */
    @Test
    public void refusesAWrongPassword() throws Exception {
        FragmentActivity screen = openContainerScreen();
        waitFor(() -> count(component(screen).getSnapEventDAO().getQuickEventsList()) == 1);
        factory(screen).showEventLockDialog("E200");
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment lock = dialog(screen, SnapFactory.LOCK_TAG);
        ((EditText) lock.getDialog().findViewById(R.id.passwordEditText)).setText("wrong");
        lock.getDialog().findViewById(R.id.unlockButton).performClick();
        String refused = L.getString(screen, L.ALERT_PSW_INVALID_TITLE);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(lock, dialog(screen, SnapFactory.LOCK_TAG));

        // the refusal is the server's answer, not a failed call
        Exception[] refusal = new Exception[1];
        component(screen).verifyEventPassword((ok, e) -> refusal[0] = e, "E200", "wrong");
        waitFor(() -> refusal[0] != null);
        assertTrue(refusal[0].getMessage(), refusal[0].getMessage().contains("Invalid password"));
    }

    /** The enter-id and lock dialogs' opener (no control of the container screen calls it). */
    private static SnapFactory factory(FragmentActivity screen) {
        QMContainerComponent container = component(screen);
        return new SnapFactory(screen, container.getMySnapEventDAO(), null, (ContainerMainFragmentActivity) screen, null);
    }

    private static QMContainerComponent component(FragmentActivity screen) {
        return (QMContainerComponent) ((ContainerSearchEventsFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.event_fragment)).getQMComponent();
    }

    private static DialogFragment dialog(FragmentActivity screen, String tag) {
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
