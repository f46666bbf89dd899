package com.drabevan.reactor.api.data.servicemessages;

/**
 * Device DTO class for deviceservice discussion topic post action
 */
public class DeviceDiscussionMessagePostAction extends DiscussionServiceMessage {

    /**
     * Name of the Server class handling this message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceDiscussionMessagePostAction";

    /**
     * Topic ID.
     */
    public Integer topicId;

    /**
     * Message need to be posted.
     */
    public String message;

    /**
     * whether send as anonymouse.
     */
    public Boolean anonymous;

    /**
     * Default constructor
     */
    public DeviceDiscussionMessagePostAction() {
    }

    /**
     * Constructs a new message
     *
     * @param topic_id         Topic id
     * @param post_message     messages text
     * @param send_as_anonymous anonymous flag
     */
    public DeviceDiscussionMessagePostAction(Integer topic_id, String post_message, boolean send_as_anonymous) {
        // The primitive flag is boxed, so anonymous is never null when built with this
        // constructor.
        topicId = topic_id;
        message = post_message;
        anonymous = send_as_anonymous;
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
