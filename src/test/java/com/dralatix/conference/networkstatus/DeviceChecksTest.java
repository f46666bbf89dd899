/*
 * Runs two start-up device checks under Robolectric. The class-level shadow makes RootShell report
 * root access in both tests. The first test follows the launcher into the startup flow and checks
 * that the flow's first step, RootedDeviceActivity, shows its warning and stays open. The second
 * test removes the active network, opens CheckOnlineActivity for the container app, and checks
 * that it waits with its message. It then sets a connected Wi-Fi network and broadcasts the
 * connectivity change, after which the screen must finish with RESULT_OK.
 */
package com.dralatix.conference.networkstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.RootedDeviceActivity;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.stericson.RootShell.RootShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The start's device checks: a rooted device is warned and held; an offline device waits for the network. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceChecksTest.RootedDevice.class)
public class DeviceChecksTest {

    /** The device gives a root shell. */
    @Implements(RootShell.class)
    public static class RootedDevice {
        @Implementation
        public static boolean isAccessGiven() {
            return true;
        }
    }

    @Test
    public void aRootedDeviceIsWarnedAtStart() {
        // Runs each AsyncTask at once on the calling thread, so the launcher's background loading
        // is done before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity launcher = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
        // Advances the main looper's clock by five seconds and runs what falls due, including
        // delayed posts, so the launcher has started its next activity before the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // Robolectric only records started activities, so the flow is built by hand from the
        // intent the launcher started.
        AppStartupFlowActivity flow = Robolectric.buildActivity(AppStartupFlowActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The flow starts its steps with startActivityForResult; the shadow hands back the first
        // one it recorded.
        ShadowActivity.IntentForResult started = shadowOf(flow).getNextStartedActivityForResult();
        assertEquals(RootedDeviceActivity.class.getName(), started.intent.getComponent().getClassName());

        // Building the screen with the flow's own intent gives it the same extras the real start
        // would.
        Activity check = Robolectric.buildActivity(RootedDeviceActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Being held means both things: the alert layout is on screen and the activity has not
        // finished itself.
        assertTrue(check.findViewById(R.id.alertLayout).isShown());
        assertFalse(check.isFinishing());
        // The first argument is the failure message, which lists every text on the screen when the
        // warning is missing.
        assertTrue(SampleEvent.texts(check.getWindow().getDecorView()).toString(),
                SampleEvent.texts(check.getWindow().getDecorView()).contains(check.getString(R.string.ALERT_MODIFIED_DEVICE)));
    }

    @Test
    public void anOfflineDeviceWaitsForTheNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher is set up first so that the application has loaded the container event that
        // the lines below read.
        Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadowed ConnectivityManager reports the device as
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The screen is given the container's app id, the same app whose localer supplies the
        // expected message below.
        Intent intent = new Intent(app, CheckOnlineActivity.class)
                .putExtra("snapEventAppId", ((QMApplication) app).getMultiEventManager().getContainerAppId());
        Activity offline = Robolectric.buildActivity(CheckOnlineActivity.class, intent).setup().get();
        assertFalse(offline.isFinishing());
        // The localer is given the key and the resource string; comparing with its result keeps
        // the test right whichever of the two the container supplies.
        Localer localer = ((QMApplication) app).getMultiEventManager().getContainerQuickEvent().getLocaler();
        assertTrue(SampleEvent.texts(offline.getWindow().getDecorView()).toString(), SampleEvent.texts(offline.getWindow().getDecorView())
                .contains(localer.getString(L.ALERT_CONNECTION_NEEDED, app.getString(R.string.ALERT_CONNECTION_NEEDED))));

        // The new network info is only read when the screen gets the connectivity broadcast below;
        // setting it alone does not finish the screen.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches the screen only once the main looper is idled; the finish is
        // checked after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(offline).getResultCode());
    }
}
