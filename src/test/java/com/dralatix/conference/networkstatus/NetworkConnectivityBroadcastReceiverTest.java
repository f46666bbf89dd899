/*
 * Checks which bus event NetworkConnectivityBroadcastReceiver posts for three active-network
 * states. The test calls onReceive directly with the same connectivity intent each time and
 * changes only the active network the ConnectivityManager shadow reports. A listener registered on
 * the QMEventBus singleton collects both event kinds into one list, so the order of posting is
 * checked as well. Connected gives a connected event; connecting or no network gives a
 * disconnected event.
 */
package com.dralatix.conference.networkstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatix.core.tools.bus.QMEventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityBroadcastReceiverTest {

    /**
     * Holds both event types in arrival order, so each index matches one onReceive call.
     */
    private final List<Object> posted = new ArrayList<Object>();
    private final Object listener = new Object() {
        @Subscribe
        public void onConnected(OnNetworkConnectedEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void onDisconnected(OnNetworkDisconnectedEvent event) {
            posted.add(event);
        }
    };

    /**
     * Runs after each test even when an assertion fails, so the singleton bus stops delivering to
     * this instance in later tests.
     */
    @After
    public void unregister() {
        QMEventBus.getInstance().unregister(listener);
    }

    @Test
    public void postsConnectedOrDisconnectedFromTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        QMEventBus.getInstance().register(listener);
        NetworkConnectivityBroadcastReceiver receiver = new NetworkConnectivityBroadcastReceiver();
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // First call: a fully connected Wi-Fi network is active.
        receiver.onReceive(context, intent);
        // A network that is still connecting is expected to count as disconnected, not connected.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        receiver.onReceive(context, intent);
        // No active network at all also gives a disconnected event.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        receiver.onReceive(context, intent);

        // Exactly three events: one per onReceive call, with no duplicates.
        assertEquals(3, posted.size());
        assertEquals(OnNetworkConnectedEvent.class, posted.get(0).getClass());
        assertEquals(OnNetworkDisconnectedEvent.class, posted.get(1).getClass());
        assertEquals(OnNetworkDisconnectedEvent.class, posted.get(2).getClass());
    }
}
