package com.dralatix.conference;

import com.dralatix.application.QMApplication;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Bus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Robolectric plugin (META-INF/services), run before each test creates its application: on a
 * device one application lives in a process, here every test brings another into the same JVM.
 * What the earlier tests' applications and their never-stopped activities left on the
 * process-wide event bus comes off it, and what their background threads posted to the main
 * looper after their test ended (toasts of a late answer, say) is dropped. Their events' data
 * update schedulers stop, as an event's tearDown stops them: a late tick (the periodic one comes a
 * minute after an event opens) checked the earlier test's stopped server, and the failure showed
 * on this test's screens as a connection error dialog.
 */
public final class EarlierTestsCleanup implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // RuntimeEnvironment.application is still the earlier test's application here
            if (RuntimeEnvironment.application instanceof QMApplication) {
                QMMultiEventManager manager = ((QMApplication) RuntimeEnvironment.application).getMultiEventManager();
                Field loaded = QMMultiEventManagerImpl.class.getDeclaredField("snapEventsMapById");
                loaded.setAccessible(true);
                List<QMQuickEvent> events = new ArrayList<QMQuickEvent>(((Map<String, QMQuickEvent>) loaded.get(manager)).values());
                events.add(manager.getContainerQuickEvent());
                for (QMQuickEvent event : events) {
                    if (event != null) {
                        event.getDataUpdateScheduler().stopScheduler();
                    }
                }
            }
            Field handlersByType = Bus.class.getDeclaredField("handlersByType");
            handlersByType.setAccessible(true);
            ((Map<?, ?>) handlersByType.get(QMEventBus.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // as Robolectric does when a test ends
        ShadowPausedLooper.resetLoopers();
    }
}
