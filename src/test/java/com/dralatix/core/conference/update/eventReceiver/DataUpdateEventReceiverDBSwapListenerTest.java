/*
 * Wires a real DataUpdateEventReceiverDBSwapListener and a real DataUpdateStatusReporterImpl
 * together through the event bus, using a proxy QMDatabaseManager that records every context it is
 * asked to swap. The listener is registered for the length of the checks and unregistered in
 * finally, so it is removed from the bus even when an assertion fails.
 */
package com.dralatix.core.conference.update.eventReceiver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.DataUpdateStatusReporterImpl;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A finished update reported by DataUpdateStatusReporterImpl reaches the DB swap listener over the
 * event bus; only a full update of the listener's own app and locale swaps the database.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateEventReceiverDBSwapListenerTest {

    @Test
    public void onlyAFullUpdateOfTheListenersContextSwapsTheDatabase() {
        final List<QMDBContext> swapped = new ArrayList<>();
        QMDatabaseManager databaseManager = (QMDatabaseManager) Proxy.newProxyInstance(QMDatabaseManager.class.getClassLoader(),
                new Class[]{QMDatabaseManager.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only the swap call is recorded, together with its first argument, the
                        // QMDBContext.
                        if (method.getName().equals("swapDatabaseIfTimestampAvailable")) {
                            swapped.add((QMDBContext) args[0]);
                            return Boolean.TRUE;
                        }
                        // A proxy that returns null for a primitive boolean result throws
                        // NullPointerException, so boolean methods answer FALSE and all other
                        // methods answer null.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        QMContextProvider contextProvider = new QMContextProvider() {
            @Override
            public QMContext getQMContext() {
                // The reporter's context is for app1, the same app as the listener's QMDBContext.
                return new QMContext("app1");
            }

            @Override
            public QMLocaleAccessor getQMLocaleAccessor() {
                return null;
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataUpdateEventReceiverDBSwapListener listener =
                new DataUpdateEventReceiverDBSwapListener(activity, databaseManager, new QMDBContext("app1", "en_US"));
        DataUpdateStatusReporterImpl reporter = new DataUpdateStatusReporterImpl(contextProvider);

        listener.registerToListenForEvents();
        try {
            // A delta update of the listener's own locale and a full update of another locale both
            // leave the database alone.
            reporter.notifyUpdateComplete("en_US", DataUpdateCheckUpdateType.delta);
            reporter.notifyUpdateComplete("fr_FR", DataUpdateCheckUpdateType.full);
            assertEquals(0, swapped.size());

            reporter.notifyUpdateComplete("en_US", DataUpdateCheckUpdateType.full);
            assertEquals(1, swapped.size());
            // The recorded context is compared by equals with a fresh one, so it only needs the
            // same app and locale.
            assertEquals(new QMDBContext("app1", "en_US"), swapped.get(0));
        } finally {
            listener.unregisterToListenForEvents();
        }
        // After unregistering, a matching full update no longer reaches the listener, so the count
        // stays at one.
        reporter.notifyUpdateComplete("en_US", DataUpdateCheckUpdateType.full);
        assertEquals(1, swapped.size());
    }
}
