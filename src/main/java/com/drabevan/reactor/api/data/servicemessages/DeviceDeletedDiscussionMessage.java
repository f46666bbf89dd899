package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;

/**
 * Device DTO class for deviceservice discussion deleted message
 */
public class DeviceDeletedDiscussionMessage extends DiscussionServiceMessage {

    /**
     * Name of the Server class handling message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessage";

    /**
     * Topic id
     */
    public Integer topicId;

    /**
     * id of the deleted message
     */
    public Integer deletedId;

    /**
     * Returns the name of the Server side class for this device message
     *
     * @return Server side class name
     */
    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public MessageBoardPost toPost() {
        // Builds a tombstone post, with the author, time, text and name left null. The boolean
        // flags mark it as deleted.
        return new MessageBoardPost(deletedId, topicId, null, null, null, null, true, false, true);
    }
}
