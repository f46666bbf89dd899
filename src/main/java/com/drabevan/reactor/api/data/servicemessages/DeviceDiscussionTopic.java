package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;

/**
 * Device DTO class for deviceservice discussion topic
 */
public class DeviceDiscussionTopic extends MeetingServiceMessage {

    /**
     * Name of the Server class handling message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceDiscussionTopic";

    /**
     * Topic id.
     */
    public Integer topicId;

    /**
     * Session id.
     */
    public Integer sessionId;

    /**
     * Topic name.
     */
    public String topicName;

    /**
     * Active or not.
     */
    public Boolean active;

    /**
     * Deleted or not.
     */
    public Boolean deleted;

    /**
     * Returns the name of the Server side class for this device message
     *
     * @return Server side class name
     */
    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public MessageBoard toMessageBoard() {
        // The Boolean flags are passed boxed and may be null.
        MessageBoard board = new MessageBoard(topicId, sessionId, topicName, active, deleted);
        return board;
    }
}
