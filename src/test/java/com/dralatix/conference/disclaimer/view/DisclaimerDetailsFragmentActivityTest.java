package com.dralatix.conference.disclaimer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/**
 * The event's disclaimer (the server's terms of E200): accepted when the event is opened (see
 * SampleEvent.open), it is marked seen; declined at the event's disclaimer step, it stays unseen
 * and the event is left.
 */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerDetailsFragmentActivityTest {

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
    public void acceptedThenDeclined() throws Exception {
        SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        final QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        QMDisclaimerComponent component = (QMDisclaimerComponent) event.getQMComponentsByKey().get("disclaimer");
        QMDisclaimer disclaimer = component.getActiveDisclaimer();
        assertEquals("By using this app you accept the Demo Summit code of conduct.", disclaimer.getBody());
        assertTrue(disclaimer.getRequired());
        disclaimer.invalidate();
        assertTrue(component.getUserHasSeenDisclaimer());

        component.setUserHasSeenDisclaimer(false);
        Activity declined = disclaimerStep(event);
        assertEquals(event.getLocaler().getString(L.BUTTON_DISCLAIMER_DECLINE), buttons(declined).get(0).getText().toString());
        click(buttons(declined).get(0));
        assertTrue(declined.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(declined).getResultCode());
        assertFalse(component.getUserHasSeenDisclaimer());

        // the event is left: the container shows no current event
        assertEquals(null, ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getCurrentQuickEvent());
    }

    /** Runs the startup flow from the event's disclaimer step, which shows the disclaimer. */
    private static Activity disclaimerStep(QMQuickEvent event) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AppStartupFlowActivity.class)
                .putExtra("snapEventAppId", event.getAppId())
                .putExtra(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME, AppStartupEvents.QuickEventDisclaimer.name());
        AppStartupFlowActivity flow = Robolectric.buildActivity(AppStartupFlowActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(flow).getNextStartedActivity();
        assertEquals(DisclaimerDetailsFragmentActivity.class.getName(), next.getComponent().getClassName());
        Activity disclaimer = Robolectric.buildActivity(DisclaimerDetailsFragmentActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return disclaimer;
    }

    private static List<Button> buttons(Activity activity) {
        List<Button> buttons = new ArrayList<Button>();
        SampleEvent.collect(activity.getWindow().getDecorView(), Button.class, buttons);
        return buttons;
    }

    /** The widget's click listener is on the button's row. */
    private static void click(Button button) {
        ((android.view.View) button.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
