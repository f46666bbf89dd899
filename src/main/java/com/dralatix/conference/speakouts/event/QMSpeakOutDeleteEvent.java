/*
 * Immutable carrier naming which speakout under which topic should be deleted; both ids are set
 * once in the constructor and only read back through the getters.
 */
package com.dralatix.conference.speakouts.event;

public class QMSpeakOutDeleteEvent {

    private final String mTopicId;
    private final String mSpeakOutId;

    public QMSpeakOutDeleteEvent(String topicId, String speakOutId) {
        mTopicId = topicId;
        mSpeakOutId = speakOutId;
    }

    public String getTopicId() {
        return mTopicId;
    }

    public String getSpeakOutId() {
        return mSpeakOutId;
    }
}
