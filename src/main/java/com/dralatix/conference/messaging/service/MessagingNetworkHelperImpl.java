/*
 * Implements the messaging network calls. Sending email or in-app messages and fetching messages
 * go through RPC calls built with QPJsonRequestBody, while marking a message read and deleting it
 * use REST PUT and DELETE under the inbox path. Each public method builds a NetworkContext, gets a
 * completion callback from a protected factory method and hands both to the injected
 * NetworkManagerInterface. Fetching is incremental: refresh sends the stored last-server-update
 * timestamp for the current attendee. Its success callback saves outbox and inbox messages through
 * MessageDAO and then writes the response's vintage timestamp back, which the next refresh sends.
 */
package com.dralatix.conference.messaging.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.event.QMMessagingCalledSendMessageEvent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagingNetworkHelperImpl extends ComponentNetworkRESTHelper implements MessagingNetworkHelper {

    /**
     * This initializer runs during construction, after the superclass constructor returns, so it
     * reads mQuickEvent as that constructor left it; the value is used only for logging.
     */
    QMContext mQMContext = mQuickEvent.getQMContext();

    NetworkManagerInterface networkManager;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private MessageDAO mMessageDAO;

    /**
     * Response field holding the server timestamp that refresh stores and sends back on its next
     * call.
     */
    private static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";
    static final String JSON_KEY_MESSAGE_OUTBOX = "outbox";
    /**
     * Key of the received-messages array in the refresh response; getRESTComponentPath also
     * returns it as the first REST path segment.
     */
    static final String JSON_KEY_MESSAGE_INBOX = "inbox";

    /**
     * Each constant's name() serves both as the key for the RPC URL lookup and as the method name
     * in the request body, so renaming a constant changes the call on the wire.
     */
    protected enum MESSAGING_RPC_METHOD_NAMES {
        sendEmailMessage,
        sendInAppMessage,
        getMessages
    }

    /**
     * Stores the collaborators; the DAOs and the user manager can be replaced later through the
     * setters at the end of the class.
     */
    public MessagingNetworkHelperImpl(QMQuickEvent quickEvent,
                                      QMMessagingComponent component,
                                      MessageDAO messageDAO,
                                      LastServerUpdateDAO lastServerUpdateDAO,
                                      NetworkManagerInterface networkManager) {
        super(quickEvent, component);
        this.mMessageDAO = messageDAO;
        this.mLastServerUpdateDAO = lastServerUpdateDAO;
        this.networkManager = networkManager;
    }

    @Override
    public void sendEmailMessageWithIds(final QMCallback<Boolean> callback,
                                          ArrayList<String> toList,
                                          String subject, String body) {

        // The callback comes from a protected factory, so a subclass can change how the send
        // result is reported.
        NetworkCompletionCallback networkCompletionCallback = getSendEmailMessageWithIdsNetworkCallback(callback);

        String url = mQuickEvent.getRPCUrl(MESSAGING_RPC_METHOD_NAMES.sendEmailMessage.name());
        // true sets cacheRequired on the context; sends and REST calls pass true, and only refresh
        // passes false.
        NetworkContext currentContext = getCurrentContext(true);

        // The order of the add calls sets the RPC parameter order: the auth token with redact()
        // called right after it, then the recipient list, the subject and the body.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MESSAGING_RPC_METHOD_NAMES.sendEmailMessage.name())
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add(toList)
                .add(subject)
                .add(body)
                .build();

        // Progress reports go to a no-op notifier; the outcome reaches the caller only through the
        // completion callback.
        networkManager.callRPCMethodName(url, currentContext, requestBody, getBaseQPHeaders(),
                networkCompletionCallback, getDoNothingProgressNotifier());

    }

    /**
     * done returns true only when the request succeeded and a caller callback exists. With no
     * callback, a success still posts the send event but returns false.
     */
    protected NetworkCompletionCallback getSendEmailMessageWithIdsNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
                boolean returnValue;

                // The base class sees the exception first, and its answer decides whether this
                // callback still reports a failure to the caller.
                boolean exceptionHandled = super.done(headers, result, networkManagerException);

                if (networkManagerException != null && !exceptionHandled) {
                    if (callback != null) {

                        // A failure whose error message equals the ALERT_MESSAGE_CACHED name,
                        // ignoring case, still posts the send event before the caller gets false.
                        if (networkManagerException.getErrorMessage().equalsIgnoreCase(L.ALERT_MESSAGE_CACHED.name())) {
                            QMMessagingCalledSendMessageEvent event = new QMMessagingCalledSendMessageEvent();
                            getEventBusInstance().post(event);
                        }
                        callback.done(false, networkManagerException);
                    }

                    returnValue = false;
                } else if (networkManagerException == null) {
                    if (!exceptionHandled) {
                        QMMessagingCalledSendMessageEvent event = new QMMessagingCalledSendMessageEvent();
                        QMEventBus.getInstance().post(event);
                    }

                    if (callback != null) {
                        callback.done(true, null);
                        returnValue = true;
                    } else {
                        returnValue = false;
                    }
                } else {
                    // Reached when the base class handled the exception; the caller is not called
                    // back at all.
                    returnValue = false;
                }

                return returnValue;
            }
        };
    }

    @Override
    public void sendInAppMessageWithIds(final QMCallback<Boolean> callback, ArrayList<String> toList, String subject, String body) {

        NetworkCompletionCallback networkCompletionCallback = getSendInAppMessageWithIdsNetworkCallback(callback);

        // Same request layout as the email send; only the RPC method name differs.
        String url = mQuickEvent.getRPCUrl(MESSAGING_RPC_METHOD_NAMES.sendInAppMessage.name());
        NetworkContext currentContext = getCurrentContext(true);

        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MESSAGING_RPC_METHOD_NAMES.sendInAppMessage.name())
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add(toList)
                .add(subject)
                .add(body)
                .build();

        networkManager.callRPCMethodName(url, currentContext, requestBody, getBaseQPHeaders(),
                networkCompletionCallback, getDoNothingProgressNotifier());

    }

    /**
     * Unlike the email callback, a null caller callback makes done return false and post no event,
     * even on success. With a callback present, success returns true.
     */
    protected NetworkCompletionCallback getSendInAppMessageWithIdsNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
                boolean returnValue;

                boolean exceptionHandled = super.done(headers, result, networkManagerException);

                if (callback != null) {
                    if (networkManagerException != null && !exceptionHandled) {

                        if (networkManagerException.getErrorMessage().equalsIgnoreCase(L.ALERT_MESSAGE_CACHED.name())) {
                            QMMessagingCalledSendMessageEvent event = new QMMessagingCalledSendMessageEvent();
                            getEventBusInstance().post(event);
                        }
                        callback.done(false, networkManagerException);
                        returnValue = false;
                    } else if (networkManagerException == null) {
                        if (!exceptionHandled) {
                            QMMessagingCalledSendMessageEvent event = new QMMessagingCalledSendMessageEvent();
                            getEventBusInstance().post(event);
                        }

                        if (callback != null) {
                            callback.done(true, null);
                        }

                        returnValue = true;
                        return returnValue;
                    } else {
                        // The exception was handled by the base class, so nothing is reported to
                        // the caller.
                        return false;
                    }
                }

                return false;
            }
        };
    }

    /**
     * Overridable event-bus lookup. The send callbacks post through it on cached-send failures and
     * on in-app success.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    @Override
    public void refresh(final QMCallback<Boolean> callback) {

        NetworkCompletionCallback networkCompletionCallback = getGetMessageNetworkCallback(callback);

        String url = mQuickEvent.getRPCUrl(MESSAGING_RPC_METHOD_NAMES.getMessages.name());
        // false: fetches do not ask for caching, unlike the sends and the REST calls.
        NetworkContext currentContext = getCurrentContext(false);


        // Timestamp saved by the previous successful refresh for this attendee under the messaging
        // type. What comes back when none is stored depends on LastServerUpdateDAO.
        long messageUpdateLastServerTimestamp = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.messaging.name(), null);

        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MESSAGING_RPC_METHOD_NAMES.getMessages.name())
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add("" + messageUpdateLastServerTimestamp)
                .build();

        networkManager.callRPCMethodName(url, currentContext, requestBody, getBaseQPHeaders(),
                networkCompletionCallback, getDoNothingProgressNotifier());
    }

    /**
     * On success the callback parses the result, saves the messages and only then stores the
     * vintage timestamp. Any exception in that chain, such as bad JSON, a missing key or a
     * non-numeric timestamp, is logged and reported to the caller as false together with that
     * exception.
     */
    protected NetworkCompletionCallback getGetMessageNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
                boolean returnValue;

                boolean exceptionHandled = super.done(headers, result, networkManagerException);

                if (networkManagerException != null && !exceptionHandled) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }

                    returnValue = false;
                } else if (networkManagerException == null) {

                    Exception parsingException = null;
                    boolean parseSucceeded;
                    try {
                        JSONObject response = new JSONObject(result);

                        // Messages are saved before the timestamp update, so if vintageTimestamp
                        // is missing the stored timestamp stays unchanged and the next refresh
                        // sends the same value again.
                        parseMessagesAndSaveToDB(response);

                        updateVintageTime(response);

                        parseSucceeded = true;
                    } catch (final Exception e) {
                        QL.with(mQMContext, this).e("Error parsing success response for sending getMessage", e);

                        parseSucceeded = false;
                        parsingException = e;
                    }
                    // With no caller callback the method returns false, even after a successful
                    // parse.
                    if (callback != null) {
                        callback.done(parseSucceeded, parsingException);
                        return parseSucceeded;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
                return returnValue;
            }
        };
    }

    /**
     * Builds QMMessage objects from both arrays, tagging outbox entries with the sent folder type
     * and inbox entries with the inbox folder type, then saves them all. A missing outbox or inbox
     * key throws before anything is saved.
     */
    private void parseMessagesAndSaveToDB(JSONObject response) throws Exception {
        ArrayList<QMMessage> messageList = new ArrayList<>();

        JSONArray outboxArray = response.getJSONArray(JSON_KEY_MESSAGE_OUTBOX);
        for (int i = 0; i < outboxArray.length(); i++) {
            JSONObject obj = outboxArray.getJSONObject(i);
            QMMessage msg = mMessageDAO.init(obj, QMMessagingComponent.QMFolderType.QMSentFolderType.name());
            messageList.add(msg);
        }

        JSONArray inboxArray = response.getJSONArray(JSON_KEY_MESSAGE_INBOX);
        for (int j = 0; j < inboxArray.length(); j++) {
            JSONObject obj = inboxArray.getJSONObject(j);
            QMMessage msg = mMessageDAO.init(obj, QMMessagingComponent.QMFolderType.QMInboxFolderType.name());
            messageList.add(msg);
        }

        parseMessageResponse(messageList);
    }

    /**
     * Upserts each message looked up by its message id and folder type. An existing record gets
     * only its read and active flags updated, while a new one is saved whole. Errors are logged
     * per message, so one bad entry does not stop the rest.
     */
    private void parseMessageResponse(ArrayList<QMMessage> messageList) {

        for (QMMessage message : messageList) {

            QMMessage check = null;
            try {
                String messageId = message.getMessageId();
                String folderType = message.getFolderType();
                check = mMessageDAO.init(messageId, folderType);
                // init can return an object whose exists() is false; that case is treated as a new
                // message.
                boolean exists = (check != null && check.exists() ? true : false);

                if (exists) {
                    check.setIsRead(message.getIsRead());
                    check.setIsActive(message.isActive());
                    check.save();
                } else {
                    message.save();
                }
            } catch (Exception e) {
                QL.with(mQMContext, this).e("Could not commit JSON update: " + e.getMessage(), e);
            } finally {
                // Both the looked-up and the parsed objects are invalidated whether or not the
                // save succeeded.
                if (check != null) {
                    check.invalidate();
                }
                if (message != null) {
                    message.invalidate();
                }
            }
        }
    }

    /**
     * The timestamp is read as a string and parsed to long. A non-numeric value throws
     * NumberFormatException, which the refresh callback turns into a failed result after the
     * messages have already been saved.
     */
    private void updateVintageTime(JSONObject response) throws Exception {
        String vintageTime = response.getString(JSON_KEY_VINTAGE_TIMESTAMP);
        long messageUpdateVintageTimeStamp = Long.parseLong(vintageTime);
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.messaging.name(), null, messageUpdateVintageTimeStamp);
    }

    /**
     * Returns "inbox", which both REST calls use as the first path segment; for example, message 7
     * is marked read at inbox/7/read.
     */
    @Override
    public String getRESTComponentPath() {
        return JSON_KEY_MESSAGE_INBOX;
    }


    @Override
    public void markMessageAsRead(final QMCallback<Boolean> callback, String messageId) {

        NetworkRESTCompletionCallback networkRESTCompletionCallback = getMarkAsReadCallback(callback);

        String baseComponentUrl = getFullComponentRESTURL();
        // The path is relative to the component base URL and is sent as a PUT, e.g. inbox/7/read.
        String componentUrl = getRESTComponentPath() + "/" + messageId + "/" + "read";

        networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT,
                baseComponentUrl, componentUrl,
                getCurrentContext(true), null,
                getBaseQPHeaders(), null,
                networkRESTCompletionCallback);
    }

    /**
     * The return value depends only on whether an exception was passed, not on the base class. The
     * caller is called back, and the outcome logged, only when the base class did not handle the
     * result, so a handled error leaves the caller without a reply.
     */
    protected NetworkRESTCompletionCallback getMarkAsReadCallback(final QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException networkManagerException) {

                boolean returnValue = networkManagerException == null;
                boolean exceptionHandled = super.done(result, response, networkManagerException);
                if (callback != null && !exceptionHandled) {
                    callback.done(networkManagerException == null, networkManagerException);
                    QL.with(mQMContext, this).d(networkManagerException == null ?
                            "Message successfully marked as read in QP" :
                            "Could not mark message as read in QP");
                }
                return returnValue;
            }
        };
    }

    @Override
    public void deleteMessage(final QMCallback<Boolean> callback, String messageId) {

        NetworkRESTCompletionCallback networkRESTCompletionCallback = getDeleteMessageCallback(callback);

        String baseComponentUrl = getFullComponentRESTURL();
        // The path for deletion is inbox/<id>, e.g. inbox/7, sent as DELETE.
        String componentUrl = getRESTComponentPath() + "/" + messageId;

        networkManager.callREST(NetworkManagerInterface.RESTMethod.DELETE,
                baseComponentUrl, componentUrl,
                getCurrentContext(true), null,
                getBaseQPHeaders(), null,
                networkRESTCompletionCallback);
    }

    /**
     * Follows the same rules as the mark-as-read callback and differs only in its log texts.
     */
    protected NetworkRESTCompletionCallback getDeleteMessageCallback(final QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException networkManagerException) {
                boolean returnValue = networkManagerException == null;
                boolean exceptionHandled = super.done(result, response, networkManagerException);
                if (callback != null && !exceptionHandled) {
                    callback.done(networkManagerException == null, networkManagerException);
                    QL.with(mQMContext, this).d(networkManagerException == null ?
                            "Message successfully deleted in QP" :
                            "Could not delete message from QP");
                }
                return returnValue;
            }
        };
    }

    /**
     * Builds a fresh context for each request, with the app id and attendee id read at call time,
     * so a user change between requests is picked up. callbackKey is always empty here.
     */
    private NetworkContext getCurrentContext(boolean shouldCache) {

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = shouldCache;
        return currentContext;
    }

    /**
     * No-op progress listener passed to every RPC call; the REST calls take no progress argument.
     */
    private NetworkProgressCallback getDoNothingProgressNotifier() {
        return new NetworkProgressCallback() {
            @Override
            public void processing(int percentComplete) {

            }

            @Override
            public void finishedProcessing() {

            }
        };
    }




    /**
     * Replaces the DAO used both to read the timestamp in refresh and to write it in
     * updateVintageTime. Callbacks already in flight read the field when they run.
     */
    public void setLastServerUpdateDAO(LastServerUpdateDAO lastServerUpdateDAO) {
        this.mLastServerUpdateDAO = lastServerUpdateDAO;
    }

    /**
     * Overwrites the inherited mUserManager. It supplies the token and attendee id for later
     * requests and is passed to callbacks created afterwards.
     */
    public void setUserManager(QMUserManager userManager) {
        this.mUserManager = userManager;
    }

    public void setMessageDAO(MessageDAO messageDAO) {
        mMessageDAO = messageDAO;
    }
}
