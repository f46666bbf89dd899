package com.dralatix.conference.messaging.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

/**
 * Network operations for messaging. Every method reports its outcome only through the given
 * callback, which may be null.
 */
public interface MessagingNetworkHelper {
    /**
     * This is used to get all the messages for this user.
     *
     * @param callback   QMCallback to be invoked when this api completes
     */
    public void refresh(QMCallback<Boolean> callback);

    /**
     * This is used to send an in-app message to a list of recipients
     *
     * @param callback QMCallback to be invoked when this api completes
     * @param toList   List of attendee IDs
     * @param subject  Subject of the message
     * @param body     Body of the message
     */
    public void sendInAppMessageWithIds(QMCallback<Boolean> callback, ArrayList<String> toList, String subject, String body);

    /**
     * This is used to send an email message to a list of recipients
     *
     * @param callback  QMCallback to be invoked when this api completes
     * @param toEmailId List of recipient IDs
     * @param subject   Subject of the message
     * @param body      Body of the message
     */
    public void sendEmailMessageWithIds(QMCallback<Boolean> callback, ArrayList<String> toEmailId, String subject, String body);


    /**
     * This is used to mark the current message as read [Request]
     *
     * @param callback  QMCallback to be invoked when this api completes
     * @param messageId Id of the message
     */
    public void markMessageAsRead(QMCallback<Boolean> callback, String messageId);

    /**
     * This is used to delete a specific message [Request]
     *
     * @param callback  QMCallback to be invoked when this api completes
     * @param messageId Id of the message
     */
    public void deleteMessage(QMCallback<Boolean> callback, String messageId);
}
