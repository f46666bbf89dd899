/*
 * Single-method contract that the compose screen calls with the board id and the typed text.
 */
package com.drabevan.sdkui.messaging;

/**
 * Posts a message to a message board for the compose screen; the outcome arrives as a
 * SendPostEvent.
 */
public interface MessageInterface {

    void postMessage(Integer messageBoardId, String message);
}
