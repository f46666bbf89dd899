package com.dralatix.conference.speakouts.event;

/**
 * Event to indicate to speakout service to submit a speakout to server for processing.
 */
public class QMSpeakoutSubmitEvent {

    private String mContent = "";
    private String mTopicId = "";

    /**
     * @param content Content is the message to post.
     * @param topicId id of topic to post on
     */
    public QMSpeakoutSubmitEvent(String content, String topicId) {
        this.mContent = content;
        this.mTopicId = topicId;
    }

    public String getMessage() {
        return mContent;
    }

    public String getTopicId() {
        return mTopicId;
    }
}
