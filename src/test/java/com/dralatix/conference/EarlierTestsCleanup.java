package com.dralatix.conference;

import com.dralatix.core.tools.bus.QMEventBus;
import com.squareup.otto.Bus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric plugin (META-INF/services), run before each test creates its application: on a
 * device one application lives in a process, here every test brings another into the same JVM.
 * What the earlier tests' applications and their never-stopped activities left on the
 * process-wide event bus comes off it, and what their background threads posted to the main
 * looper after their test ended (toasts of a late answer, say) is dropped.
 */
public final class EarlierTestsCleanup implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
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
