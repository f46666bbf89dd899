package com.drabevan.reactor.api.data.servicemessages;

/**
 * Device DTO class for deviceservice discussion topic messages request
 */
public class DeviceDiscussionMessagesRequest extends DiscussionServiceMessage {

    /**
     * Name of the Server class handling message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceDiscussionMessagesRequest";

    /**
     * topic id of the requested messages
     */
    public Integer topicId;

    /**
     * from message id to latest received message id
     */
    public Integer cutOffId;

    /**
     * number of request messages
     */
    public Integer numberOfMessages;

    /**
     * Default constructor
     */
    public DeviceDiscussionMessagesRequest() {
    }

    /**
     * Constructs a new message
     *
     * @param topic_id        Topic id
     * @param cut_off_id      messages cutoff
     * @param num_of_messages number to request
     */
    public DeviceDiscussionMessagesRequest(Integer topic_id, Integer cut_off_id, Integer num_of_messages) {
        // cutOffId and numberOfMessages together set the page of messages to fetch; either may be
        // null.
        topicId = topic_id;
        cutOffId = cut_off_id;
        numberOfMessages = num_of_messages;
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
