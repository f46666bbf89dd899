package com.dralatix.conference.speakouts.event;

/**
 * Event used to refresh speakouts screen after a user logs in.
 */
public class QMPostLoginSpeakOutRefreshEvent {

    /**
     * Carries no data; its arrival is the only signal.
     */
    public QMPostLoginSpeakOutRefreshEvent () {
    }
}
