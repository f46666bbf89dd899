package com.drabevan.reactor.api.data.servicemessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Device DTO class for deviceservice discussion topic likeList
 */
public class DeviceDiscussionMessageLikeList extends DiscussionServiceMessage {

    /**
     * Name of the Server class handling message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeList";

    /**
     * Likes.
     */
    public List<DeviceDiscussionMessageLike> likes;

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
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Keeps one entry per like in list order, with duplicates and nulls included. Throws
     * NullPointerException if likes is null.
     */
    public List<Integer> getLikedMessageIds() {
        List<Integer> messageIds = new ArrayList<>();
        for (DeviceDiscussionMessageLike like : likes) {
            messageIds.add(like.messageId);
        }
        return messageIds;
    }
}
