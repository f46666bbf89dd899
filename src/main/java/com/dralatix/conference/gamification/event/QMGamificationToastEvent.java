/*
 * Wraps one message string for the event bus; the constructor fixes it and the getter returns it
 * unchanged to the subscriber.
 */
package com.dralatix.conference.gamification.event;

/**
 * Posted after a game activity was submitted, with the text the server asked to show (or a
 * localization key name); the activity's event receiver shows it as a toast.
 */
public class QMGamificationToastEvent {

    private String mMessage;

    public QMGamificationToastEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
