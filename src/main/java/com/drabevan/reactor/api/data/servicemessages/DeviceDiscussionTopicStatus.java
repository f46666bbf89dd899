package com.drabevan.reactor.api.data.servicemessages;

/**
 * Device DTO class for deviceservice discussion topic status
 */
public class DeviceDiscussionTopicStatus extends DiscussionServiceMessage {

    /**
     * Name of the Server class handling message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceDiscussionTopicStatus";

    /**
     * Topic ID.
     */
    public Integer topicId;

    /**
     * MessageList.
     */
    public DeviceDiscussionMessageList messages;

    /**
     * LikeList.
     */
    public DeviceDiscussionMessageLikeList likes;

    /**
     * whether joined or not status
     */
    public boolean joined;

    /**
     * Returns the name of the Server side class for this device message
     *
     * @return Server side class name
     */
    @Override
    public String getServerMessageClassName() {
        // messages and likes may be null when the topic has not been joined.
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
