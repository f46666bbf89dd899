/*
 * Handles a push message that the wakeful receiver hands over. onHandleIntent sorts it by message
 * type, and an ordinary message is logged, shown as a notification, checked for a server command
 * and then stored. Storage in saveMessage happens only when the int extra "type" is 0. It takes
 * the container event, or loads it, parses the "custom" JSON for the event uuid and message id,
 * switches to the event with that uuid when it differs, and saves through that event's push
 * messaging component. onMessage has to run before handleS2MC, because onMessage injects the
 * fields and creates the component accessor that the wipe command needs.
 */
package com.dralatix.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.dao.DataHolder;
import com.dralatix.conference.pushmessaging.dao.PushMessageDAO;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.s2mc.QMS2MC;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import javax.inject.Inject;

import net.sqlcipher.database.SQLiteException;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class GCMIntentService extends IntentService {

    /**
     * Both injected fields stay null until onMessage injects them, so only code reached after that
     * step may use them.
     */
    @Inject QMMultiEventManager multiEventManager;
    @Inject Notifier mNotifier;

    /**
     * Created in onMessage; handleS2MC reads it for the wipe command, so it is set only on the
     * ordinary message path.
     */
    private AppComponentAccessor appComponentAccessor;

    public GCMIntentService() {
        // The string given to the superclass is the name IntentService gives its worker thread.
        super("GCM_SENDER_ID");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (extras != null && !extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM will be extended in the future
             * with new message types, just ignore any message types you're not interested in, or that you don't
             * recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                onError(this, extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // onDeletedMessages and onError have empty bodies, so these two branches do
                // nothing further; the -1 count is never read.
                onDeletedMessages(this, -1);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                 onMessage(getApplicationContext(), intent);
            }
        }

        // Also reached for empty and unrecognised intents, which releases the wake lock the
        // wakeful receiver took when it started this service.
        QMGCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    protected void onMessage(Context context, Intent intent) {
		// Injection happens per message here, so the injected fields and appComponentAccessor
		// exist only once this has run.
		appComponentAccessor = new AppComponentAccessor(context.getApplicationContext());
		appComponentAccessor.getAppComponent().inject(this);

        String appId = intent.getExtras().getString("appId");
        QMContext qmContext = new QMContext(appId);
        String message = intent.getExtras().getString("message");
        QL.with(qmContext, this)
                .key("[Push]")
                .i("Push for appId " + appId + ", Message is " + message);

        String payload = intent.getExtras().getString("custom");
        String pushMessageId = null;

        try {
            // A null or malformed "custom" payload throws and falls back to the send
            // time.
            JSONObject customPayload = new JSONObject(payload);
            String source = customPayload.getString("pushMessageSourceId");
            String[] sourceSplit = source.split("/");
            // For a source id "u1/42" the split gives the uuid "u1" and the message id "42"; a
            // source id without a slash throws IndexOutOfBoundsException and takes the fallback.
            pushMessageId = sourceSplit[1]; // Index 0 is the uuid, 1 is messageId
        } catch (JSONException | IndexOutOfBoundsException | NullPointerException ex) {
            // Notification id should have a value
            pushMessageId = intent.getExtras().get("google.sent_time").toString();
        }

        // The same message id always yields the same notification id, e.g. "42".hashCode() is
        // 1662.
        mNotifier.showNotification(context, null, pushMessageId.hashCode(), context.getString(R.string.AppName), message, intent);

        // Command handling runs after the notification is shown and before saveMessage.
        handleS2MC(context, intent.getExtras());

        try {
            saveMessage(intent.getExtras());
        } catch (SQLiteException sqlException) {
            QL.with(qmContext, this).e("SQLiteException saving push msg");
        }
    }

    protected void handleS2MC(Context context, Bundle bundle) {
        String appId = bundle.getString("appId");
        QMContext qmContext = new QMContext(appId);
        // An empty or missing "command" extra skips all command handling.
        String command = bundle.getString("command");

        if (!TextUtils.isEmpty(command)) {
            QL.with(qmContext, this)
                    .key("[S2MC]")
                    .i("Received an S2MC message: Command is " + command);

            QMS2MC s2mc = new QMS2MC(bundle, context);
            // Only a command equal to WIPE, ignoring case, triggers an action; any other command
            // gets only the log line above.
            if (s2mc.getCommand().equalsIgnoreCase("WIPE")) {
                QL.with(qmContext, this)
                        .key("[S2MC]")
                        .i("Executing Wipe command");

				// Needs the appComponentAccessor that onMessage set; reaching this before
				// onMessage would find it null.
				s2mc.wipe(appComponentAccessor.getAppUpgrade());
            }

        }

    }

    protected void onDeletedMessages(Context context, int total) {}
    public void onError(Context context, String errorId) {}


    /**
     * Returns true only when the DAO reports the message saved; every early return yields false,
     * and a SQLiteException is passed on to the caller.
     */
    private boolean saveMessage(Bundle extras)
            throws SQLiteException{
        boolean saved = false;

        if (extras != null && !extras.isEmpty()){
            if (extras.containsKey("type")){
                // The receiver puts "type" as an int 0 for received GCM messages; getInt also
                // gives 0 for a value of another type.
                int pushType = extras.getInt("type");

                if (pushType == 0){
                    QMQuickEvent tempEvent = multiEventManager.getContainerQuickEvent();
                    // Kept so the running container event can be told apart from one this method
                    // loads, since only a loaded one is torn down below.
                    QMQuickEvent running = tempEvent;

                    if (tempEvent == null) {
                        // Loaded only when no container event is held; a null result means there
                        // is none, and nothing is saved.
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
                    String deeplinkUri;

                    try {
                        JSONObject json = new JSONObject(payload);
                        String sourceId = json.getString("pushMessageSourceId");
                        String[] sourceSplit = sourceId.split("/");
                        uuid = sourceSplit[0];
                        pushMessageId = sourceSplit[1]; // Index 0 is the uuid, 1 is messageId
                        String deepLinkTarget = json.optString("deepLinkTarget");
                        Uri deeplinkUriObject = ActivityUtility.getDeeplinkUri(deepLinkTarget, false);
                        // A missing target still goes through getDeeplinkUri; a null Uri is stored
                        // as a null deeplinkUri.
                        deeplinkUri = deeplinkUriObject != null ? deeplinkUriObject.toString() : null;
                    } catch (JSONException | IndexOutOfBoundsException | NullPointerException ex) {
                        ex.printStackTrace();
                        QL.with(tempEvent.getQMContext(), this).e(ex.getMessage());
                        return saved;
                    }

                    // Load the event the message belongs to if it isn't the container event
                    if (!TextUtility.equals(uuid, tempEvent.getAppUuid())) {
                        MyContainerQuickEventDAOImpl containerDao = new MyContainerQuickEventDAOImpl(this, qmContext, qmLocaleMgr, qmDaoManager);
                        Cursor uuidCursor = containerDao.getQuickEventByUUID(uuid);
                        // Exactly one row must match the uuid; no match or several matches drop
                        // the message.
                        if (uuidCursor.moveToFirst() && uuidCursor.getCount() == 1) {
                            String appId = uuidCursor.getString(uuidCursor.getColumnIndex("appID"));
                            uuidCursor.close();
                            // The event is loaded from the row's app id and the uuid; it is no
                            // longer the running event, so it is torn down below.
                            tempEvent = multiEventManager.loadQuickEvent(this, new QMContext(appId, uuid));
                        } else {
                            uuidCursor.close();
                            return saved;
                        }
                    }

                    // The event's push messaging component is looked up by its key; an event
                    // without one stores nothing.
                    QMPushMessagingComponent pushWoosh = (QMPushMessagingComponent)tempEvent.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());

                    if (pushWoosh == null) {
                        return saved;
                    }

                    // The payload is stored raw beside the parsed ids, and the timestamp is the
                    // sent time as text, "0" when the extra is absent.
                    DataHolder pushMessage = new DataHolder.Builder()
                            .uuid(uuid)
                            .payload(extras.getString("custom"))
                            .message(extras.getString("message"))
                            .timestamp(Long.toString(extras.getLong("google.sent_time", 0)))
                            .pushMessageId(pushMessageId)
                            .eventName(tempEvent.getAppShortName())
                            .type(0)
                            .deeplinkUri(deeplinkUri)
                            .build();

                    PushMessageDAO pushMessageDAO = pushWoosh.getPushMessageDAO(tempEvent);
                    // An event loaded here is torn down after the DAO is obtained and before
                    // saving, so the DAO must not depend on the event staying set up. The container
                    // event the app is running is left as it is.
                    if (tempEvent != running) {
                        tempEvent.tearDown();
                    }
                    saved = pushMessageDAO.saveNotification(pushMessage);
                }
            }

        }
        return saved;
    }
}
