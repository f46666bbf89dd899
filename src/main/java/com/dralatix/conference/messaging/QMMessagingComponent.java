/*
 * Ties the messaging screens, the Messages data and the messaging network calls together as one
 * event component. setup registers on the event bus and creates the DAO. onPostSetup then creates
 * the network helper and, for a configured component, starts the periodic updates, so refresh,
 * send, mark-as-read and delete need onPostSetup to have run. Results go back to the screens
 * through QMEventBus events, and the unread count read through the DAO feeds the badge. tearDown
 * unregisters and stops the updates.
 */
package com.dralatix.conference.messaging;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.event.QMPostLoginMessagingRefreshEvent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.dao.MessageDAOImpl;
import com.dralatix.conference.messaging.event.QMMessagingDidReadMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingDidRefreshMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingDidSendMessageEvent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.conference.messaging.service.MessagingNetworkHelper;
import com.dralatix.conference.messaging.service.MessagingNetworkHelperImpl;
import com.dralatix.conference.messaging.service.MessagingUpdateHelper;
import com.dralatix.conference.messaging.view.MessageBoxActivity;
import com.dralatix.conference.messaging.view.MessagePagerFragment;
import com.dralatix.conference.messaging.view.details.MessageComposeFragment;
import com.dralatix.conference.messaging.view.details.MessageComposeFragmentActivity;
import com.dralatix.conference.messaging.view.details.MessageDetailViewFragmentHelper;
import com.dralatix.conference.messaging.view.details.MessageDetailsFragment;
import com.dralatix.conference.start.view.BadgeAccessor;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Messages between attendees: the inbox and sent folders, reading, composing and sending. In-app
 * messaging keeps the folders in the Messages table and checks the server for new messages every
 * 15 minutes; e-mail messaging only sends. The unread inbox count is the component's badge.
 */
public class QMMessagingComponent extends QMComponentBase implements QMNotificationProvider {

    private static final String COMPONENT_NAME = "Messaging";
    /**
     * The key other code finds this component under, just as getDetailFragmentInterface finds the
     * attendees component by its key.
     */
    private static final String COMPONENT_KEY = "messaging";

    /**
     * The field that chooses e-mail messaging with the value "email"; anything else gives in-app
     * messaging.
     */
    static final String COMP_PARAM_MESSAGING_TYPE = "messagingType";

    /**
     * The folders of the Messages table; the constant names are stored in its folderType column.
     */
    public enum QMFolderType {
        /**
         * Stored by name(). markMessageAsRead compares getFolderType with
         * QMInboxFolderType.name(), so renaming a constant would stop it from matching stored
         * rows.
         */
        QMInboxFolderType,
        QMSentFolderType
    }

    /**
     * How messages are delivered: in the app (sendInAppMessage, with folders that are fetched from
     * the server) or by e-mail (sendEmailMessage).
     */
    public enum QMMessagingType {
        QMInAppMessagingType,
        QMEmailMessagingType
    }

    /**
     * mMessageDAO is set in setup and mNetworkHelper in onPostSetup, and both are null before
     * that. getNotificationValue is the only method that checks the DAO for null, and no method
     * checks the helper.
     */
    private MessageDAO mMessageDAO;
    private MessagingNetworkHelper mNetworkHelper;
    /**
     * Non-null only from onPostSetup of a configured component until tearDown.
     */
    private MessagingUpdateHelper mMessagingUpdateHelper;
    private BadgeAccessor mBadgeAccessor;

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public QMMessagingComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    /**
     * Registers for the post-login refresh; tearDown unregisters.
     */
    @Override
    public void setup(Context context) {
        QMEventBus.getInstance().register(this);
        // The DAO is created in setup rather than onPostSetup, so getNotificationValue can count
        // unread messages before the network helper exists.
        mMessageDAO = new MessageDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    /**
     * The network helper needs the network manager, which is ready only after setup. A configured
     * component starts the periodic check for new messages here.
     */
    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The helper gets this component and the same mMessageDAO that the badge count and the
        // detail helper read, along with the event's last-server-update DAO.
        mNetworkHelper = new MessagingNetworkHelperImpl(getQMQuickEvent(), this, mMessageDAO,
                getQMQuickEvent().getLastServerUpdateDAO(), getQuickEventComponent().getNetworkManager());
        if (isConfigured()) {
            mMessagingUpdateHelper = new MessagingUpdateHelper(this);
            mMessagingUpdateHelper.startMessageUpdate();
        }
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Attendees are a dependency because getDetailFragmentInterface reads attendees through
        // that component's DAO.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMAttendeesComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
        // Checked for null because an unconfigured component never created the helper; clearing
        // the field afterwards marks the updates as stopped.
        if (mMessagingUpdateHelper != null) {
            mMessagingUpdateHelper.stopMessageUpdate();
            mMessagingUpdateHelper = null;
        }
    }

    /**
     * Fetches the messages and then posts QMMessagingDidRefreshMessagesEvent with the result, which
     * the message lists wait for.
     */
    @Override
    public void refresh() {
        refresh(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean updateStatus, Exception e) {
                QMMessagingDidRefreshMessagesEvent event = new QMMessagingDidRefreshMessagesEvent();
                event.updateStatus = updateStatus;
                // false marks a refresh that was asked for directly, not one started by the
                // periodic update. The exception is not put on the event, so a failure shows only
                // through updateStatus, which may be null.
                event.isFromPeriodicRefresh = false;
                QMEventBus.getInstance().post(event);
            }
        });
    }

    @Override
    public void refresh(QMCallback callback) {
        // Throws a NullPointerException when called before onPostSetup, since mNetworkHelper is
        // still null then.
        mNetworkHelper.refresh(callback);
    }

    /**
     * E-mail when the messagingType field is "email" (any case), otherwise in-app.
     */
    public QMMessagingType getMessagingType() {
        // A missing field is handled by calling equalsIgnoreCase on the literal: a null type gives
        // false and so in-app messaging. For example, "EMAIL" gives e-mail messaging and "inapp"
        // gives in-app.
        String type = getField(COMP_PARAM_MESSAGING_TYPE);
        if ("email".equalsIgnoreCase(type)) {
            return QMMessagingType.QMEmailMessagingType;
        }
        return QMMessagingType.QMInAppMessagingType;
    }

    public MessageDAO getMessageDAO() {
        return mMessageDAO;
    }

    /**
     * Replaces the network helper created in onPostSetup.
     */
    public void setNetworkHelper(MessagingNetworkHelper networkHelper) {
        mNetworkHelper = networkHelper;
    }

    /**
     * Sends the message the way the messaging type says. After a successful send
     * QMMessagingDidSendMessageEvent is posted, so that the sent folder fetches it; the callback
     * then gets the result.
     */
    public void sendMessageWithIds(final QMCallback<Boolean> callback, ArrayList<String> toList, String subject, String body) {
        // The wrapper posts the send event when e is null, whatever the value of sent, and then
        // always passes both values on to the caller's callback.
        QMCallback<Boolean> sendCallback = new QMCallback<Boolean>() {
            @Override
            public void done(Boolean sent, Exception e) {
                if (e == null) {
                    QMEventBus.getInstance().post(new QMMessagingDidSendMessageEvent());
                }
                // callback may be null; the event is still posted in that case.
                if (callback != null) {
                    callback.done(sent, e);
                }
            }
        };
        // The messaging type is read again on every send, so a changed messagingType field takes
        // effect with the next message.
        if (QMMessagingType.QMEmailMessagingType.equals(getMessagingType())) {
            mNetworkHelper.sendEmailMessageWithIds(sendCallback, toList, subject, body);
        } else {
            mNetworkHelper.sendInAppMessageWithIds(sendCallback, toList, subject, body);
        }
    }

    /**
     * Marks an unread inbox message as read, locally at once and then on the server, and posts
     * QMMessagingDidReadMessagesEvent so that the lists and the unread counts are drawn again.
     * Sent messages and messages already read are left alone.
     */
    public void markMessageAsRead(QMMessage message) {
        // The null and exists checks come first so that the folder and read state are read only
        // from an existing message. For example, a sent message or an inbox message already read
        // returns here without touching the server.
        if (message == null || !message.exists()
                || !QMFolderType.QMInboxFolderType.name().equals(message.getFolderType())
                || message.getIsRead()) {
            return;
        }
        // A failed local save is only logged, and the method still posts the event and asks the
        // server to mark the message.
        try {
            message.setIsRead(true);
            message.save();
        } catch (Exception e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("Could not mark message as read", e);
        }
        QMEventBus.getInstance().post(new QMMessagingDidReadMessagesEvent());
        // No callback is passed, so nothing here hears the server's answer.
        mNetworkHelper.markMessageAsRead(null, message.getMessageId());
    }

    /**
     * Deletes a message: it is made inactive locally at once and then deleted on the server, so
     * that the next fetch does not bring it back.
     */
    public void deleteMessage(QMMessage message) {
        // Unlike markMessageAsRead there is no null or folder check here, so message must be
        // non-null. No callback is passed to the server delete either.
        message.inActivate();
        mNetworkHelper.deleteMessage(null, message.getMessageId());
    }

    /**
     * The compose screen, with the recipient filled in when one is given.
     */
    public Intent getMessageComposeIntentForRecipient(Context context, QMAttendee recipient) {
        Intent intent = new Intent(context, MessageComposeFragmentActivity.class);
        // This uses prepareBundle(context), while the fragment variant below uses prepareBundle();
        // both then add the same title and recipient extras.
        Bundle extras = prepareBundle(context);
        extras.putString("activity_title", getLocaler().getString(L.BUTTON_COMPOSE_MESSAGE));
        if (recipient != null) {
            // The recipient is passed as its object id under toAttendeeId.
            extras.putString("toAttendeeId", recipient.getObjectId());
        }
        intent.putExtras(extras);
        return intent;
    }

    public Fragment getMessageComposeFragmentForRecipient(Context context, QMAttendee recipient) {
        Bundle extras = prepareBundle();
        extras.putString("activity_title", getLocaler().getString(L.BUTTON_COMPOSE_MESSAGE));
        if (recipient != null) {
            extras.putString("toAttendeeId", recipient.getObjectId());
        }
        return MessageComposeFragment.newInstance(extras);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, MessageBoxActivity.class);
        intent.putExtras(prepareBundle(context));
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        return MessagePagerFragment.newInstance(prepareBundle(extras));
    }

    /**
     * The message detail is shown by the generic detail activity, which takes the detail fragment
     * from this component.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
        // This uses the same bundle builder as getDetailFragment, so the detail activity and the
        // fragment get the same object extras, plus a title here.
        Bundle extras = prepareBundle(context, object);
        extras.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        MessageDetailsFragment fragment = new MessageDetailsFragment();
        fragment.setArguments(prepareBundle(context, object));
        return fragment;
    }

    /**
     * A new helper on every call, reading attendees through the attendees component's DAO.
     */
    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // The attendees component is looked up by key and cast. If it is missing from the map, get
        // returns null and the next line throws.
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey()
                .get(QMAttendeesComponent.getComponentKey());
        return new MessageDetailViewFragmentHelper(getQMQuickEvent(), mMessageDAO, attendeesComponent.getQPAttendeeDAO());
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // The message lists search in place.
        return null;
    }

    /**
     * Both folders show the component's placeholder.
     */
    public Drawable getPlaceholderDrawable(Context context, String folder) {
        return getPlaceholderDrawable(context);
    }

    /**
     * The number of unread inbox messages of the logged-in attendee; 0 when nobody is logged in.
     */
    @Override
    public int getNotificationValue() {
        QMUserManager userManager = getQMQuickEvent().getQMUserManager();
        int result = 0;
        // The DAO check covers calls made before setup. For example, a logged-in attendee with 3
        // unread inbox messages gets 3, and a logged-out user gets 0 without a query.
        if (userManager.getUserLoggedIn() && mMessageDAO != null) {
            result = mMessageDAO.getUnreadMessageCount(userManager.getUserAttendeeId());
        }
        return result;
    }

    @Override
    public String getNotificationText() {
        // Zero gives empty text, so no badge is shown. Higher counts are formatted by
        // getScaledCountInString.
        int count = getNotificationValue();
        String result = "";
        if (count > 0) {
            result = TextUtility.getScaledCountInString(count);
        }
        return result;
    }

    /**
     * The tabs of the message box: the inbox (position 0) shows the unread count, the sent folder
     * nothing.
     */
    @Override
    public String getNotificationTextByPosition(int position) {
        // Every position other than 0, including negative ones, gets empty text.
        return position == 0 ? getNotificationText() : "";
    }

    @Override
    public BadgeAccessor getBadgeAccessor() {
        return mBadgeAccessor;
    }

    @Override
    public void setBadgeAccessor(BadgeAccessor badgeAccessor) {
        mBadgeAccessor = badgeAccessor;
    }

    /**
     * Fetches the messages after a login, then hands the refresh chain on whatever the result.
     */
    @Subscribe
    public void onPostLoginRefresh(QMPostLoginMessagingRefreshEvent event) {
        // Both paths tell the dispatcher exactly once: after the refresh finishes when the
        // component is configured, and at once otherwise.
        if (isConfigured()) {
            refresh(new QMCallback<Boolean>() {
                @Override
                public void done(Boolean updateStatus, Exception e) {
                    // Called whatever updateStatus and e are, so a failed refresh does not hold up
                    // the next component in the refresh chain.
                    QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMMessagingComponent.this);
                }
            });
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }
}
