package com.dralatix.conference.speakouts.event;

/**
 * Event used to notify when a hashtag has been clicked.
 */
public class QMHashtagClickEvent {
    /**
     * Public and final, so subscribers read it directly and it cannot change after the event is
     * posted.
     */
    public final String mTag;

    /**
     * @param tag Tag value is the string of hashtag that was clicked
     */
    public QMHashtagClickEvent(String tag) {
        this.mTag = tag;
    }
}
