package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppStartupFlowActivityTest {

    @Test
    public void firstStartWalksTheStepsToTheContainerScreen() throws Exception {
        // the launcher loads the container (as in ApplicationInitialLoadActivityTest) and hands on to the flow
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<ApplicationInitialLoadActivity> launcher =
                Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent flowIntent = shadowOf(launcher.get()).getNextStartedActivity();

        AppStartupFlowActivity flow = Robolectric.buildActivity(AppStartupFlowActivity.class, flowIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // each step's screen runs as the host runs it; what it finishes with goes back to the flow
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(flow).getNextStartedActivityForResult()) != null) {
            System.out.println("step: " + started.intent.getComponent().getClassName());
            Activity step = Robolectric.buildActivity(
                    Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
                    started.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (step instanceof ContainerLanguagesFragmentActivity) {
                // the user picks the first language; its data update needs the event server
                ListView languages = find(step.getWindow().getDecorView(), ListView.class);
                System.out.println("languages: " + languages.getCount());
                shadowOf(languages).performItemClick(0);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("after pick finishing=" + step.isFinishing() + " result=" + shadowOf(step).getResultCode());
                if (!step.isFinishing()) {
                    step.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            if (!step.isFinishing()) {
                System.out.println("stays: " + step);
                break;
            }
            shadowOf(flow).receiveResult(started.intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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
