package com.drabevan.reactor.api.data.servicemessages;

/**
 * Class that defines the methods for the DeviceJoinDiscussionTopicAction messages. Invokes the API to join a Topic for the specified session id in the Server.
 */
public class DeviceJoinDiscussionTopicAction extends MeetingServiceMessage {

    /**
     * Name of the Server class handling message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME =
        "com.drabevan.deviceservice.api.DeviceJoinDiscussionTopicAction";

    /**
     * Project ID
     */
    public Integer projectId;

    /**
     * Session ID
     */
    public Integer sessionId;

    /**
     * Topic ID
     */
    public Integer topicId;

    /**
     * Default constructor
     */
    public DeviceJoinDiscussionTopicAction() {
    }

    /**
     * Constructs a request to join the discussion topic with the specified topic id
     *
     * @param project_id  Project id.
     * @param session_id  Session id.
     * @param topic_id    Topic id to join
     */
    public DeviceJoinDiscussionTopicAction(Integer project_id, Integer session_id, Integer topic_id) {
        // All three IDs identify the topic, so a wrong project or session ID targets a different
        // topic.
        projectId = project_id;
        sessionId = session_id;
        topicId = topic_id;
    }

    /**
     * Returns the name of the Server side class for this device message
     *
     * @return Server side class name
     */
    @Override
    protected String getServerMessageClassName() {
        // Must exactly match the server class name.
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
