package com.dralatix.conference.messaging.view;

/**
 * An interface for communicating message compose events.
 *
 */
public interface MessageComposeListener {

    /**
     * Triggered when a message recipient has been selected.
     */
    void onMessageRecipientSelected(String oldText, String newText);

    /**
     * Triggered when a message compose event has successfully sent a message.
     */
    void onMessageSentSuccess();
}
