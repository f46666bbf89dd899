/*
 * Holds the reported speakout's id in one public final field, set once by the constructor.
 */
package com.dralatix.conference.speakouts.event;

/**
 * Posted once the server has accepted a speakout report; the speakouts component then records the
 * flag for the speakout with this id.
 */
public class QMSpeakOutReportEvent {

    public final String mSpeakOutId;

    public QMSpeakOutReportEvent(String speakOutId) {
        mSpeakOutId = speakOutId;
    }
}
