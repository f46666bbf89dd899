/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase Cloud Messaging,
 * which no registry serves. No message comes from Google's servers here; an intent started at the
 * service with the actions Firebase uses is handed on, off the main thread, as Firebase does:
 * com.google.firebase.MESSAGING_EVENT (its extras) to onMessageReceived, and
 * com.google.firebase.messaging.NEW_TOKEN (extra "token") to onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A service that receives push messages and new registration tokens. */
public class FirebaseMessagingService extends Service {
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /** Called on a worker thread for each message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called on a worker thread when the registration token changes. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())
                            && intent.getExtras() != null) {
                        onMessageReceived(new RemoteMessage(intent.getExtras()));
                    } else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
                        onNewToken(intent.getStringExtra("token"));
                    }
                } finally {
                    stopSelfResult(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdown();
        super.onDestroy();
    }
}
