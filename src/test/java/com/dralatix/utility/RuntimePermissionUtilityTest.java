/*
 * Checks the three outcomes of RuntimePermissionUtility.requestIfNeeded through a callback that
 * appends each granted flag to results. A permission already held is reported true at once and
 * starts no activity. A missing one starts RuntimePermissionActivity with the permission and a
 * ResultReceiver as extras, and a denial sent through that receiver, or an empty permission
 * result, is reported false.
 */
package com.dralatix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.os.ResultReceiver;

import com.dralatix.quickstart.configuration.QMCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionUtilityTest {

    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty list; a
     * size of 1 shows the callback ran exactly once.
     */
    private final List<Boolean> results = new ArrayList<>();
    private final QMCallback<Boolean> callback = new QMCallback<Boolean>() {
        @Override
        public void done(Boolean granted, Exception e) {
            // Only the granted flag is kept; the exception argument is ignored.
            results.add(granted);
        }
    };

    @Test
    public void grantedPermissionIsReportedAtOnce() {
        Application application = RuntimeEnvironment.getApplication();
        // Marks the permission as held, so the permission check finds it granted.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // Passes the Application itself as context, and null as the second argument.
        RuntimePermissionUtility.requestIfNeeded(application, null, Manifest.permission.ACCESS_FINE_LOCATION, callback);

        assertEquals(1, results.size());
        assertEquals(true, results.get(0));
        // Nothing was launched to ask for the permission.
        assertEquals(null, shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void missingPermissionIsAskedForByRuntimePermissionActivity() {
        // A real set-up activity is needed so the start of RuntimePermissionActivity is recorded
        // on its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RuntimePermissionUtility.requestIfNeeded(activity, null, Manifest.permission.WRITE_CALENDAR, callback);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(RuntimePermissionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Manifest.permission.WRITE_CALENDAR, started.getStringExtra("activityArgument"));

        // RuntimePermissionActivity reports -1 when the user grants it, 0 when denied
        ResultReceiver receiver = started.getParcelableExtra("activityIsCalledForReturn");
        // Sends the denial code straight through the receiver taken from the intent, without
        // running the activity; idling the looper runs the delivery if it was posted.
        receiver.send(0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(false, results.get(0));
    }

    @Test
    public void anInterruptedRequestIsReportedAsDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RuntimePermissionUtility.requestIfNeeded(activity, null, Manifest.permission.WRITE_CALENDAR, callback);
        Intent started = shadowOf(activity).getNextStartedActivity();

        // the system hands back no permissions and no results when the request is cancelled
        Robolectric.buildActivity(RuntimePermissionActivity.class, started).setup().get()
                .onRequestPermissionsResult(100, new String[0], new int[0]);
        // Empty arrays hold no grant for the requested permission, so once the looper runs the
        // delivery the callback gets false exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(false, results.get(0));
    }
}
