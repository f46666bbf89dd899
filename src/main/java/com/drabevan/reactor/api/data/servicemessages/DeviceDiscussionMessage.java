package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;

import java.util.Date;

/**
 * Device DTO class for deviceservice discussion topic message
 */
public class DeviceDiscussionMessage extends DiscussionServiceMessage {

    /**
     * Name of the Server class handling message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceDiscussionMessage";

    /**
     * Message id.
     */
    public Integer messageId;

    /**
     * Message content.
     */
    public String text;

    /**
     * Topic id.
     */
    public Integer topicId;

    /**
     * Message sent out time.
     */
    public Date sentTime;

    /**
     * User ID.
     */
    public String userId;

    /**
     * whether this message sent anonymousely or not
     */
    public Boolean anonymous;

    /**
     * whether this message sent by admin or user.
     */
    public Boolean fromAdmin;

    /**
     * Sender name.
     */
    public String senderName;

    /**
     * Message likes count.
     */
    public Integer likesCount;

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
        // Unboxing throws NullPointerException if anonymous or fromAdmin is missing from the
        // message. likesCount may stay null.
        return new MessageBoardPost(messageId, topicId, userId, sentTime, text, senderName, anonymous.booleanValue(),
            fromAdmin.booleanValue(), false, false, likesCount);
    }

}
