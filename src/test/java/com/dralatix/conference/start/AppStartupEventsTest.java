/*
 * Checks the two-way mapping between AppStartupEvents constants and request codes. Each constant's
 * step exposes a public static ID field, and fromRequestCode must map that ID back to the same
 * constant. The runner's methods do nothing, so constructing the steps cannot move a flow forward.
 */
package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.start.startupevents.AppContainerStartupEvent;
import com.dralatix.conference.start.startupevents.PurgeIncompleteQuickEventsStartupEvent;
import com.dralatix.conference.start.startupevents.StartupRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartupEventsTest {

    private final StartupRunner runner = new StartupRunner() {
        public void showEventMismatchDialog(AppContainerStartupEvent.EventMismatchDialogCallback callback) { }
        public void startActivityForResult(Intent checkIntent, int requestCode) { }
        public void call(AppStartupEvents nextEvent) { }
        public void removeDeeplinkIntent() { }
        public Intent getIntent() { return null; }
        public void finish() { }
    };

    /** A result comes back by request code; it must reach the step that started the activity. */
    @Test
    public void eachStepIsFoundAgainByTheRequestCodeItsClassStartsActivitiesWith() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (AppStartupEvents event : AppStartupEvents.values()) {
            Object step = event.create(context, null, runner);
            // ID is read reflectively as a static field (null receiver); a step class without a
            // public static int ID fails here.
            int id = step.getClass().getField("ID").getInt(null);
            assertEquals(event.name(), event, AppStartupEvents.fromRequestCode(id));
        }
        // FIRST must create the purge step, so the flow starts by purging incomplete events.
        assertEquals(PurgeIncompleteQuickEventsStartupEvent.class, AppStartupEvents.FIRST.create(context, null, runner).getClass());
        // A code that no step uses maps to null.
        assertNull(AppStartupEvents.fromRequestCode(2000));
    }
}
