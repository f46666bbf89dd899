package com.dralatix.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.service.SampleEventDownload;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/**
 * Opens the downloaded sample event E200 from My Events as the container does
 * (QMContainerComponent.launchEvent), then walks the event's startup steps from its splash to its
 * home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLaunchTest {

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
    public void opensTheSampleEventOnItsHomeScreen() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(SampleEventDownload.download(context, server));
        QMMultiEventManager multiEventManager = ((QMApplication) context).getMultiEventManager();
        QMContainerQuickEvent container = multiEventManager.getContainerQuickEvent();
        QMContainerComponent containerComponent = (QMContainerComponent) container.getQMComponentsByName().get(QMContainerComponent.getComponentName());

        // the event list's row, as the server lists it, then added to My Events
        JSONObject row = new JSONObject().put("appID", "E200").put("uuid", "uuid-e200").put("name", "Demo Summit")
                .put("status", "Active").put("locales", "[\"en_US\"]").put("defaultLocale", "en_US")
                .put("platforms", "[\"Android\"]").put("url", server.getPackageUrl("E200"));
        com.dralatix.core.data.model.QMContainerQuickEvent snapEvent = containerComponent.getSnapEventDAO().init(row);
        snapEvent.save();
        assertTrue(containerComponent.getMySnapEventDAO().saveToMySnapEvent(snapEvent, null));

        // ContainerMainFragmentActivity.onMyQuickEventLaunch: LaunchQuickEventAsyncTask, then launchQuickEvent
        containerComponent.setAsCurrentQuickEvent();
        assertTrue(multiEventManager.loadQuickEvents(context, "E200"));
        QMLocaleManager localeManager = multiEventManager.getQMLocaleManager("E200");
        localeManager.setSelectedLocale(localeManager.getCandidateLocale());
        multiEventManager.setCurrentQuickEventId("E200");
        Bundle extras = containerComponent.launchEvent(context, "E200");
        assertNotNull(extras);

        Intent start = new Intent(context, AppStartupFlowActivity.class).putExtras(extras)
                .putExtra(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME, AppStartupEvents.QuickEventSplash.name());
        AppStartupFlowActivity flow = Robolectric.buildActivity(AppStartupFlowActivity.class, start).setup().get();
        Intent next = shadowOf(flow).getNextStartedActivity();
        List<String> steps = new ArrayList<String>();
        while (next != null && !next.getComponent().getClassName().startsWith(MainEventActivity.class.getPackage().getName() + ".Main")) {
            steps.add(next.getComponent().getShortClassName());
            if (SplashSnapEventLoadingActivity.class.getName().equals(next.getComponent().getClassName())) {
                // the splash finishes by itself once its banner rotation finds no ads
                Activity splash = Robolectric.buildActivity(SplashSnapEventLoadingActivity.class, next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                assertTrue(splash.isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
            }
            if (DisclaimerDetailsFragmentActivity.class.getName().equals(next.getComponent().getClassName())) {
                // the event's disclaimer is accepted
                Activity disclaimer = Robolectric.buildActivity(DisclaimerDetailsFragmentActivity.class, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                List<Button> buttons = new ArrayList<Button>();
                collect(disclaimer.getWindow().getDecorView(), Button.class, buttons);
                // decline sits left of accept; the widget's click listener is on the button's row
                ((View) buttons.get(buttons.size() - 1).getParent()).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(Activity.RESULT_OK, shadowOf(disclaimer).getResultCode());
            }
            shadowOf(flow).receiveResult(next, Activity.RESULT_OK, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(flow).getNextStartedActivity();
        }
        assertNotNull("no home screen after " + steps, next);
        assertEquals("E200", multiEventManager.getCurrentQuickEventId());

        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<TextView> views = new ArrayList<TextView>();
        collect(home.getWindow().getDecorView(), TextView.class, views);
        List<String> texts = new ArrayList<String>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        assertTrue(texts.toString(), texts.contains("Agenda"));
        assertTrue(texts.toString(), texts.contains("Speakers"));
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
