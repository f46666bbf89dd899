/*
 * Holds one message string for bus subscribers; it is set in the constructor and has no setter.
 */
package com.dralatix.conference.gamification.event;

/**
 * Posted when a game activity could not reach the server and was cached; the message is the name
 * of the localization key to show as a toast.
 */
public class QMGameActivityCallbackFailEvent {

    private String mMessage;

    public QMGameActivityCallbackFailEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
