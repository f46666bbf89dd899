/*
 * Immutable holder: the key passed to the constructor comes back unchanged from getMessage.
 */
package com.dralatix.conference.speakouts.event;

/**
 * Carries the name of a localization key (an L constant), which the receiver resolves before
 * showing it as a toast.
 */
public class QMSpeakOutToastEvent {

    private final String mMessage;

    public QMSpeakOutToastEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
