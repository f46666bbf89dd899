/*
 * Receives Firebase Cloud Messaging callbacks. A new token registers with the current event's push
 * messaging component. A received message is copied into an Intent whose extras carry its data
 * values and sent time, then shown as a notification and stored. Storage follows the same path as
 * the GCM service: only type "0" is kept, the container event is used or loaded, the "custom" JSON
 * supplies the event uuid and message id, and a different uuid switches to that event before its
 * push messaging component saves. Any event loaded only for saving is torn down in a finally block
 * and removed from the manager.
 */
package com.dralatix.push;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.dao.DataHolder;
import com.dralatix.conference.pushmessaging.dao.PushMessageDAO;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.tools.notification.NotifierImpl;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class QMFirebaseMessagingService extends FirebaseMessagingService {

    private static String TAG = QMFirebaseMessagingService.class.getSimpleName();

    @Inject
    QMMultiEventManager multiEventManager;
    @Inject
    Notifier mNotifier;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injecting here, before any callback runs, gives onNewToken and saveMessage the
        // multiEventManager they read.
        new AppComponentAccessor(getApplicationContext()).getAppComponent().inject(this);
    }

    @Override
    public void onNewToken(String s) {
        // With no injected manager there is no event to register with, so the token goes to the
        // base class instead.
        if (multiEventManager != null) {
            // Register for push messaging
            QMQuickEvent currentEvent = multiEventManager.getCurrentQuickEvent();
            // Registration is skipped when there is no current event or it has no push messaging
            // component.
            if (currentEvent == null) {
                return;
            }
            // The token is registered together with the user authentication token from the current
            // event's user manager.
            String userAuthenticationToken = currentEvent.getQMUserManager().getUserAuthenticationToken();
            QMPushMessagingComponent pushComponent =
                    (QMPushMessagingComponent) currentEvent.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());
            if (pushComponent != null) {
                pushComponent.registerForPush(this, userAuthenticationToken, s);
            }
        } else {
            super.onNewToken(s);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived()");
        // Falls back to a NotifierImpl when injection set none, so that showNotification below has
        // a notifier.
        if (mNotifier == null) {
            mNotifier = new NotifierImpl(this);
        }

        Bundle bundle = new Bundle();

        // Each data value is copied as a string under its own key; onMessage and saveMessage read
        // appId, message, custom and type from these.
        for (String key : remoteMessage.getData().keySet()) {
            bundle.putString(key, remoteMessage.getData().get(key));
            Log.d(TAG, "key = " + key + " => " + remoteMessage.getData().get(key));
        }
        // The sent time is no data value: it is handed on under the key that the message id and
        // the saved timestamp read.
        bundle.putLong("google.sent_time", remoteMessage.getSentTime());

        // The Intent has no action or component; it only carries the extras, so onMessage can read
        // them and pass the intent to the notifier.
        Intent intent = new Intent();
        intent.putExtras(bundle);

        onMessage(getApplicationContext(), intent);
    }


    protected void onMessage(Context context, Intent intent) {
        String appId = intent.getExtras().getString("appId");
        QMContext qmContext = new QMContext(appId);
        String message = intent.getExtras().getString("message");
        QL.with(qmContext, this)
                .key("[Push]")
                .i("Push for appId " + appId + ", Message is " + message);

        String payload = intent.getExtras().getString("custom");
        String pushMessageId = null;

        try {
            // A missing payload becomes an unparsable document, so it throws JSONException and
            // takes the fallback; a source id without "/" throws IndexOutOfBoundsException and
            // does the same.
            JSONObject customPayload = new JSONObject(payload != null ? payload : "");
            String source = customPayload.getString("pushMessageSourceId");
            String[] sourceSplit = source.split("/");
            pushMessageId = sourceSplit[1]; // Index 0 is the uuid, 1 is messageId
        } catch (JSONException | IndexOutOfBoundsException ex) {
            // Notification id should have a value
            pushMessageId = intent.getExtras().get("google.sent_time").toString();
        }

        mNotifier.setFCMIntentService(this);
        mNotifier.showNotification(context, null, pushMessageId.hashCode(), context.getString(R.string.AppName), message, intent);

        // Saving runs after the notification is shown, so a message that cannot be stored is still
        // displayed.
        saveMessage(intent.getExtras());
    }


    private boolean saveMessage(Bundle extras) {
        boolean saved = false;

        if (extras != null && !extras.isEmpty()){
            // Data payload values are strings, so "type" is compared by its text value.
            if (extras.containsKey("type")){
                // String.valueOf accepts any stored type: a string "0" and an int 0 both become
                // "0".
                String pushType = String.valueOf(extras.get("type"));

                if ("0".equals(pushType)){
                    QMQuickEvent tempEvent = multiEventManager.getContainerQuickEvent();
                    // running marks the event the app keeps; the finally below never tears this
                    // one down, and it is replaced if the message's own event is already running.
                    QMQuickEvent running = tempEvent;

                    // The outer finally tears down whichever event is loaded last, on every return
                    // path, unless the app is running it.
                    try {
                        if (tempEvent == null) {
                            // Loaded only when no container event is held; a null result means
                            // there is none, and nothing is saved.
                            tempEvent = multiEventManager.loadContainerQuickEvent(this);
                        }

                        if (tempEvent == null) {
                            return saved;
                        }

                        QMContext qmContext = tempEvent.getQMContext();
                        QMLocaleManager qmLocaleMgr = tempEvent.getQMEventLocaleManager();
                        QMDatabaseManager qmDaoManager = tempEvent.getDatabaseManager();

                        String payload = extras.getString("custom");
                        String uuid;
                        String pushMessageId;

                        try {
                            JSONObject json = new JSONObject(payload != null ? payload : "");
                            String sourceId = json.getString("pushMessageSourceId");
                            String[] sourceSplit = sourceId.split("/");
                            uuid = sourceSplit[0];
                            pushMessageId = sourceSplit[1]; // Index 0 is the uuid, 1 is messageId
                        } catch (JSONException | IndexOutOfBoundsException ex) {
                            QL.with(tempEvent.getQMContext(), this).e(ex.getMessage());
                            return saved;
                        }

                        // Load the event the message belongs to if it isn't the container event
                        if (!TextUtility.equals(uuid, tempEvent.getAppUuid())) {
                            MyContainerQuickEventDAOImpl containerDao = new MyContainerQuickEventDAOImpl(this, qmContext, qmLocaleMgr, qmDaoManager);
                            Cursor uuidCursor = containerDao.getQuickEventByUUID(uuid);
                            try {
                                // Exactly one row must match the uuid; otherwise nothing is saved,
                                // and the finally still closes the cursor.
                                if (uuidCursor.moveToFirst() && uuidCursor.getCount() == 1) {
                                    String appId = uuidCursor.getString(uuidCursor.getColumnIndex("appID"));
                                    // An event the app is running is used as it is; loading it again
                                    // would replace and tear down the running one.
                                    running = multiEventManager.getQuickEvent(appId);
                                    tempEvent = running != null ? running : multiEventManager.loadQuickEvent(this, new QMContext(appId, uuid));
                                } else {
                                    return saved;
                                }
                            } finally {
                                uuidCursor.close();
                            }
                        }

                        // A null from loadQuickEvent ends here without saving.
                        if (tempEvent == null) {
                            return saved;
                        }

                        QMPushMessagingComponent pushWoosh = (QMPushMessagingComponent) tempEvent.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());

                        if (pushWoosh == null) {
                            return saved;
                        }

                        // The timestamp is the sent time as text, "0" if the extra were missing;
                        // no deep link is set on this path.
                        DataHolder pushMessage = new DataHolder.Builder()
                                .uuid(uuid)
                                .payload(extras.getString("custom"))
                                .message(extras.getString("message"))
                                .timestamp(Long.toString(extras.getLong("google.sent_time", 0)))
                                .pushMessageId(pushMessageId)
                                .eventName(tempEvent.getAppShortName())
                                .type(0)
                                .build();

                        PushMessageDAO pushMessageDAO = pushWoosh.getPushMessageDAO(tempEvent);
                        saved = pushMessageDAO.saveNotification(pushMessage);
                    } finally {
                        // Nothing is torn down when no event was found, or when tempEvent is an
                        // event the app runs, whether the container event or an already running
                        // message event.
                        if (tempEvent != null && tempEvent != running) {
                            tempEvent.tearDown();
                            // An event loaded here leaves the manager too, whose next load would
                            // tear it down again.
                            if (tempEvent != multiEventManager.getContainerQuickEvent()) {
                                multiEventManager.removeQuickEvent(tempEvent.getAppId());
                            }
                        }
                    }
                }
            }

        }
        return saved;
    }
}
