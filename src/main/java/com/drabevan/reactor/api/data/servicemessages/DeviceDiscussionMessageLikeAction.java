package com.drabevan.reactor.api.data.servicemessages;

/**
 * Device DTO class for deviceservice discussion message like action
 */
public class DeviceDiscussionMessageLikeAction extends DiscussionServiceMessage {

    /**
     * Name of the Server class handling this message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeAction";

    /**
     * Topic ID.
     */
    public Integer topicId;

    /**
     * Message ID.
     */
    public Integer messageId;


    /**
     * Liked or unliked
     */
    public Boolean liked;

    /**
     * Default constructor
     */
    public DeviceDiscussionMessageLikeAction() {
    }

    /**
     * Constructs a new message
     *
     * @param message_id        Message ID.
     * @param topic_id          Topic ID.
     * @param is_liked          Liked or unliked.
     */
    public DeviceDiscussionMessageLikeAction(Integer message_id, Integer topic_id,
        Boolean is_liked) {

        // userId is not sent; the server ties the like to the connected user.
        messageId = message_id;
        topicId = topic_id;
        liked = is_liked;
    }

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
