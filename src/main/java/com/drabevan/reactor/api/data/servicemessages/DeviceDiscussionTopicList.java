package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;

import java.util.ArrayList;
import java.util.List;

/**
 * Device DTO class for deviceservice discussion topics list
 */
public class DeviceDiscussionTopicList extends MeetingServiceMessage {

    /**
     * Name of the Server class handling message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceDiscussionTopicList";

    /**
     * Session id.
     */
    public Integer sessionId;

    /**
     * topics
     */
    public List<DeviceDiscussionTopic> topics;

    /**
     * Default constructor
     */
    public DeviceDiscussionTopicList() {
    }

    /**
     * Constructs discussion topic list message with specified params
     *
     * @param session_id session id
     * @param topic_list topic list
     */
    public DeviceDiscussionTopicList(Integer session_id, List<DeviceDiscussionTopic> topic_list) {
        // The list is stored by reference, not copied.
        sessionId = session_id;
        topics = topic_list;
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

    /**
     * Converts discussion topics to message board list
     *
     * @return list of message boards
     */
    public List<MessageBoard> getMessageBoardList() {
        List<MessageBoard> boards = new ArrayList<>();
        // Throws NullPointerException if topics is null. List order is kept.
        for (DeviceDiscussionTopic topic : topics) {
            boards.add(topic.toMessageBoard());
        }
        return boards;
    }
}
