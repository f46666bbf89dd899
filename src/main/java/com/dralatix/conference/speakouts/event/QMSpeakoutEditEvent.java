package com.dralatix.conference.speakouts.event;

/**
 * Event to indicate to speakout posting service to edit a speakout.
 */
public class QMSpeakoutEditEvent {

    /**
     * The empty-string defaults are always replaced by the constructor, even when it is passed
     * null.
     */
    private String mSpeakoutId = "";
    private String mContent = "";
    private String mTopicId = "";

    /**
     * @param content to edit the speakout to, speakout id must be known.
     */
    public QMSpeakoutEditEvent(String topicId, String speakoutId, String content) {
        mContent = content;
        mTopicId = topicId;
        mSpeakoutId = speakoutId;
    }

    public String getMessage() {
        return mContent;
    }

    public String getTopicId() {
        return mTopicId;
    }

    public String getSpeakoutId() {
        return mSpeakoutId;
    }
}
