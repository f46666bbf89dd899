package com.drabevan.reactor.api.data.servicemessages;

import java.util.List;

/**
 * Device DTO class for deviceservice discussion topic like counts list
 */
public class DeviceDiscussionMessageLikeCountList extends DiscussionServiceMessage {

    /**
     * Name of the Server class handling message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeCountList";

    /**
     * Like counts.
     */
    public List<DeviceDiscussionMessageLikeCount> likeCounts;

    /**
     * Topic ID.
     */
    public Integer topicId;

    /**
     * Returns the name of the Server side class for this device message
     *
     * @return Server side class name
     */
    @Override
    public String getServerMessageClassName() {
        // likeCounts may be null when the message has none.
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
