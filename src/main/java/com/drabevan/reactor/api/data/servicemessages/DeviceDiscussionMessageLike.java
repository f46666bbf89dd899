package com.drabevan.reactor.api.data.servicemessages;

/**
 * Device DTO class for deviceservice discussion message like
 */
public class DeviceDiscussionMessageLike extends DiscussionServiceMessage {

    /**
     * Name of the Server class handling this message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceDiscussionMessageLike";

    /**
     * Topic ID.
     */
    public Integer topicId;

    /**
     * Message ID.
     */
    public Integer messageId;

    /**
     * User ID.
     */
    public String userId;

    /**
     * Liked or unliked
     */
    public Boolean liked;

    /**
     * Returns the name of the Server side class for this device message
     *
     * @return Server side class name
     */
    @Override
    public String getServerMessageClassName() {
        // Must exactly match the server class name.
        return SERVER_MESSAGE_CLASS_NAME;
    }

}
