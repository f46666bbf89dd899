/*
 * Manages push-message registration and stored notifications for an event app. Registration and
 * unregistration go through a Firebase helper built in onPostSetup. Whether an attendee is
 * registered is kept in shared preferences under a key combining the app id and the attendee's
 * token, so setup must run before that flag is read or written. Stored messages are read through
 * one push-message DAO per event, cached by the event context's uuid. The component offers no
 * screens of its own apart from the notification center dialog.
 */
package com.dralatix.conference.pushmessaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dralatix.conference.pushmessaging.dao.PushMessageDAO;
import com.dralatix.conference.pushmessaging.dao.PushMessageDAOImpl;
import com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelper;
import com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl;
import com.dralatix.conference.pushmessaging.service.QMFirebaseImpl;
import com.dralatix.conference.pushmessaging.view.NotificationCenterFragment;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class QMPushMessagingComponent extends QMComponentBase {

    private final static String COMPONENT_NAME = "Push Messaging";
    private final static String COMPONENT_KEY = "push-messaging";

    /**
     * Codes for each kind of pushed message, numbered 0 to 8.
     */
    public final static int TYPE_PUSH = 0;
    public final static int TYPE_SESSION_REMINDER = 1;
    public final static int TYPE_BEACON = 2;
    public final static int TYPE_IN_APP_MESSAGE = 3;
    public final static int TYPE_QUICK_MEETING = 4;
    public final static int TYPE_DOCUMENT = 5;
    public final static int TYPE_INFOBOOTH = 6;
    public final static int TYPE_SESSION_CHECK_IN = 7;
    public final static int TYPE_VIDEO = 8;

    /**
     * Prefix of the per-app, per-attendee preference key built by getRegisteredForPushKey.
     */
    static final String SHOULD_REGISTER_PUSH = "shouldRegisterPush";

    private Map<String, PushMessageDAO> mPushMessageDAOMap;
    protected QMSharedPreferenceManager mSharedPreferenceManager;
    protected PushRegisterNetworkHelper mPushRegisterNetworkHelper;
    protected QMFirebaseImpl mQMFirebaseImpl;

    QMMultiEventManager mMultiEventManager;

    private Context mContext;

    /**
     * Field names read from a push message's data; KEY_TIMESTAMP is the send-time field that
     * Firebase Cloud Messaging adds.
     */
    public final static String KEY_APP_ID = "appId";
    public final static String KEY_MESSAGE_SOURCE = "pushMessageSourceId";
    public final static String KEY_MESSAGE = "message";
    public final static String KEY_PAYLOAD = "custom";
    public final static String KEY_DEEP_LINK_TARGET = "deepLinkTarget";
    public final static String KEY_TIMESTAMP = "google.sent_time";

    public QMPushMessagingComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
        mContext = context;
    }

    @Override
    public void setup(Context applicationContext) {
        mSharedPreferenceManager = new QMSPManagerImpl(applicationContext);
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The network helper needs the quick event component's network manager, so it is built
        // here after setup; the Firebase helper then receives this component and that helper.
        mPushRegisterNetworkHelper = new PushRegisterNetworkHelperImpl(getQuickEventComponent().getNetworkManager(), getQMQuickEvent());
        mQMFirebaseImpl = new QMFirebaseImpl(mMultiEventManager, this, mPushRegisterNetworkHelper);
    }

    public static String getComponentName() {

        return COMPONENT_NAME;

    }

    public static String getComponentKey() {

        return COMPONENT_KEY;

    }

    @Override
    public Intent getDetailIntent(Context qmActivityContext, QMObject qmObject) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context qmActivityContext, QMObject qmObject) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context qmActivityContext) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {

        return null;

    }

    @Override
    public Intent getSearchIntent(Context qmActivityContext) {
        return null;
    }

    public DialogFragment getNotificationCenterFragment() {
        return new NotificationCenterFragment();
    }

    /**
     * Delegates to the Firebase helper, so onPostSetup must have run first; the result is false
     * whatever happens and does not report the outcome.
     */
    public boolean registerForPush(Context context, String attendeeAuthenticationToken) {
        mQMFirebaseImpl.register(context, attendeeAuthenticationToken);
        return false;
    }

    /**
     * Same as above, but hands over an FCM token the caller already holds.
     */
    public boolean registerForPush(Context context, String attendeeAuthenticationToken, String fcmToken) {
        mQMFirebaseImpl.register(context, attendeeAuthenticationToken, fcmToken);
        return false;
    }

    public void pushUnregisterForAttendee(Context context, String attendeeAuthenticationToken) {
        // Only unregister if already registered for this attendee.
        if (isRegisteredForPush(attendeeAuthenticationToken)) {
            // unregister from QS
            mQMFirebaseImpl.unregisterFromQS(context, attendeeAuthenticationToken);
        }
    }

    /**
     * Uses the context given at construction.
     */
    public void pushUnregisterForAttendee(String attendeeAuthenticationToken) {
        pushUnregisterForAttendee(mContext, attendeeAuthenticationToken);
    }

    /**
     * Writes the flag that pushUnregisterForAttendee checks, under the same key that
     * isRegisteredForPush reads.
     */
    public void setRegisteredForPush(boolean registered, String attendeeAuthenticationToken) {
        String appId = getQMQuickEvent().getAppId();
        String prefKey = getRegisteredForPushKey(appId, attendeeAuthenticationToken);
        mSharedPreferenceManager.putBooleanSharedPreferences(prefKey, registered);
    }

    public boolean isRegisteredForPush(String attendeeAuthenticationToken) {
        String appId = getQMQuickEvent().getAppId();
        String prefKey = getRegisteredForPushKey(appId, attendeeAuthenticationToken);
        // An attendee whose flag was never written reads as not registered.
        boolean preference = mSharedPreferenceManager.getBooleanSharedPreferences(prefKey, false);
        return preference;
    }

    /**
     * Example: app id "abc" and token "t1" give "shouldRegisterPush_abc_t1", so each attendee in
     * each app keeps a separate flag; a null token becomes the text "null".
     */
    protected String getRegisteredForPushKey(String appId, String attendeeAuthenticationToken) {
        return SHOULD_REGISTER_PUSH + "_" + appId + "_" + attendeeAuthenticationToken;
    }

    /**
     * Reads the current event's messages through a newly built DAO rather than the cached one;
     * when there is no current event, the result is false.
     */
    public boolean hasSavedNotifications(QMMultiEventManager multiEventManager) {
        boolean show = false;
        QMQuickEvent qmQuickEvent = multiEventManager.getCurrentQuickEvent();
        if (qmQuickEvent != null) {
            PushMessageDAOImpl pushMessageDAO = new PushMessageDAOImpl(qmQuickEvent.getQMContext(),
                    qmQuickEvent.getQMLocaleAccessor(),
                    qmQuickEvent.getDatabaseManager());
            // Any stored message at all, of any type, is enough to report true.
            if (pushMessageDAO.getPushMessageList().size() > 0) {
                show = true;
            }
        }
        return show;
    }

    /**
     * Creates the cache on the first call, then returns one DAO per event context uuid, creating
     * and storing it on the first request so later calls for the same event reuse it.
     */
    public PushMessageDAO getPushMessageDAO(QMQuickEvent sessionEvent) {
        if (mPushMessageDAOMap == null) {
            mPushMessageDAOMap = new HashMap<String, PushMessageDAO>();
        }

        PushMessageDAO pushMessageDAO;
        if (mPushMessageDAOMap.containsKey(sessionEvent.getQMContext()
                .getUuid())) {
            pushMessageDAO = mPushMessageDAOMap.get(sessionEvent.getQMContext()
                    .getUuid());
        } else {
            pushMessageDAO = new PushMessageDAOImpl(sessionEvent.getQMContext(), sessionEvent.getQMLocaleAccessor(), sessionEvent.getDatabaseManager());
            mPushMessageDAOMap.put(sessionEvent.getQMContext()
                    .getUuid(), pushMessageDAO);
        }
        return pushMessageDAO;
    }

}
