package com.dralatix.conference.speakouts.event;

/**
 * Empty marker type: posted when a speakout report was newly stored in the flagged content.
 */
public class QMSpeakOutReportInsertedEvent {


}
