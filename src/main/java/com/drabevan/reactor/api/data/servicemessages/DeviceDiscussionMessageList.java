package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;

import java.util.ArrayList;
import java.util.List;

/**
 * Device DTO class for deviceservice discussion topic messages list
 */
public class DeviceDiscussionMessageList extends DiscussionServiceMessage {

    /**
     * Name of the Server class handling message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceDiscussionMessageList";

    /**
     * messages
     */
    public List<DeviceDiscussionMessage> messages;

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

    /**
     * convert to posts
     *
     * @return posts converted
     */
    public List<MessageBoardPost> getPosts() {
        List<MessageBoardPost> posts = new ArrayList<>();
        // A null messages list throws NullPointerException. Each conversion can also throw if a
        // message's flags are missing.
        for (DeviceDiscussionMessage dm : messages) {
            posts.add(dm.toPost());
        }
        return posts;
    }
}
