/*
 * Runs the app's startup under Robolectric, from the launcher through AppStartupFlowActivity and
 * the screens it starts for result. Robolectric only records started activities. The test
 * therefore builds each recorded screen from its intent, lets it run, and hands its result back to
 * the flow with receiveResult, standing in for the system. The first test walks every step offline
 * until one screen stays open and checks that it is the container screen with its tabs on Search.
 * The second test sets the upgrade flag before start and holds back the upgrade check's background
 * work until after the check screen is recreated.
 */
package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference13.R;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.ContainerSearchEventsFragment;
import com.dralatix.utility.QMSPManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The Robolectric runner gives each test a fresh application, so the preference written by one
 * test does not carry into the other.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartupFlowActivityTest {

    /**
     * A first start with no server: the launcher loads the container and hands on to the flow,
     * each screen a step starts runs as the host runs it and its result goes back to the flow.
     * The language screen's data update fails offline, so the user backs out of it; the
     * container (multi, no disclaimer, no container login) then opens its screen on Search.
     */
    @Test
    public void firstStartWalksTheStepsToTheContainerScreen() throws Exception {
        // AsyncTasks run at once on the calling thread, so the launcher's loading has finished
        // before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity launcher = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Intent flowIntent = shadowOf(launcher).getNextStartedActivity();
        AppStartupFlowActivity flow = Robolectric.buildActivity(AppStartupFlowActivity.class, flowIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> screens = new ArrayList<>();
        // Holds the last screen built; after the loop it is the screen that stayed open.
        Activity screen = null;
        ShadowActivity.IntentForResult started;
        // Each round takes the next screen the flow started for result; the loop ends when the
        // flow starts none or a screen stays open.
        while ((started = shadowOf(flow).getNextStartedActivityForResult()) != null) {
            screens.add(started.intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (screen instanceof RootedDeviceActivity) {
                // a device that is not rooted passes the check without its warning
                assertFalse(screen.findViewById(R.id.alertLayout).isShown());
            }
            if (screen instanceof ContainerLanguagesFragmentActivity) {
                // Picking the first language starts a data update, which fails without a server
                // and leaves the screen open.
                shadowOf(find(screen.getWindow().getDecorView(), ListView.class)).performItemClick(0);
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue("the update needs the server", !screen.isFinishing());
                // The back key is the only way out of the language screen here, and it lets the
                // flow go on.
                screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            // A screen that does not finish is where the walk ends; in this test that must be the
            // container screen.
            if (!screen.isFinishing()) {
                break;
            }
            // receiveResult calls the flow's onActivityResult with the screen's code and data,
            // which makes the flow start its next step.
            shadowOf(flow).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The order matters: the root check, then the language screen, then the container screen,
        // and no other step between them.
        assertEquals(List.of(RootedDeviceActivity.class.getName(), ContainerLanguagesFragmentActivity.class.getName(),
                ContainerMainFragmentActivity.class.getName()), screens);
        ViewGroup tabs = screen.findViewById(R.id.horizontalListLayout);
        // The container shows four tabs, each with a non-empty label, found as the first TextView
        // inside the tab.
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertTrue(find(tabs.getChildAt(i), TextView.class).getText().length() > 0);
        }
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.event_fragment) instanceof ContainerSearchEventsFragment);
    }

    /**
     * A previous run was told to upgrade: the flow's status check screen, rotated while the check
     * runs, still finishes with its result once the check is in.
     */
    @Test
    public void upgradeCheckRotatedWhileCheckingStillHandsOn() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Written before the launcher runs, so the flow sees the upgrade flag and adds the status
        // check step after the root check.
        new QMSPManagerImpl(RuntimeEnvironment.getApplication()).putBooleanSharedPreferences("forcedUpgrade", true);
        Activity launcher = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        AppStartupFlowActivity flow = Robolectric.buildActivity(AppStartupFlowActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult rooted = shadowOf(flow).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(RootedDeviceActivity.class, rooted.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The root check's result is handed back by hand, as in the first test, so the flow moves
        // on to its next step.
        shadowOf(flow).receiveResult(rooted.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent check = shadowOf(flow).getNextStartedActivityForResult().intent;
        assertEquals(ForceUpgradeCheckActivity.class.getName(), check.getComponent().getClassName());

        // the status check answers (offline: fails) only after the rotation
        List<Runnable> checks = new ArrayList<>();
        // From here on, AsyncTasks are stored in place of being run, so the status check is still
        // pending when the screen is recreated.
        ShadowPausedAsyncTask.overrideExecutor(checks::add);
        ActivityController<ForceUpgradeCheckActivity> upgrade =
                Robolectric.buildActivity(ForceUpgradeCheckActivity.class, check).setup().recreate();
        // The held checks run only now, so their result must reach the recreated screen for it to
        // finish.
        checks.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upgrade.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upgrade.get()).getResultCode());
    }

    /**
     * Typed depth-first search: the view itself first, then each child in order; returns null when
     * nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
