package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;

import java.util.ArrayList;
import java.util.List;

/**
 * Device DTO class for deviceservice discussion deleted messages list
 */
public class DeviceDeletedDiscussionMessageList extends DiscussionServiceMessage {

    /**
     * Name of the Server class handling message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessageList";

    /**
     * Deleted messages.
     */
    public List<DeviceDeletedDiscussionMessage> deletedMessages;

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

    public List<MessageBoardPost> getPosts() {
        List<MessageBoardPost> posts = new ArrayList<>();
        // Throws NullPointerException if deletedMessages was never set. An empty list gives an
        // empty result.
        for (DeviceDeletedDiscussionMessage dlm : deletedMessages) {
            posts.add(dlm.toPost());
        }
        return posts;
    }
}
