/*
 * Turns each connectivity broadcast into exactly one of two bus events. It decides by checking the
 * active network at the moment the broadcast is delivered, not by reading the intent's extras.
 */
package com.dralatix.conference.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatix.core.tools.bus.QMEventBus;

/**
 * Receives CONNECTIVITY_ACTION and posts OnNetworkConnectedEvent or OnNetworkDisconnectedEvent on
 * QMEventBus, from whether an active network is connected.
 */
public class NetworkConnectivityBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the case of no active network both count as
        // disconnected, so every broadcast posts one event and never throws here.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            QMEventBus.getInstance().post(new OnNetworkConnectedEvent());
        } else {
            QMEventBus.getInstance().post(new OnNetworkDisconnectedEvent());
        }
    }
}
