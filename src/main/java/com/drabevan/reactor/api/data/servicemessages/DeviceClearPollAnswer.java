package com.drabevan.reactor.api.data.servicemessages;

import java.util.Date;

/**
 * DTO class for messages used by Device Layer to clear an answer
 */
public class DeviceClearPollAnswer extends PollServiceMessage implements DevicePollAnswerInterface {

    /**
     * Name of the Server class handling this message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceClearPollAnswerVer2";

    /**
     * A DeviceTimeStamp is used to mark and record the time that the client apps sends this event.
     */
    public Date deviceTimestamp;

    /**
     * Session id under which this poll is active
     */
    public Integer sessionId;

    /**
     * Poll id for this message
     */
    public Integer pollId;

    /**
     * Question id for this message
     */
    public Integer questionId;

    /**
     * Default constructor
     */
    public DeviceClearPollAnswer() {
    }

    /**
     * Constructs poll answer with specified attributes
     *
     * @param device_time_stamp Device timestamp (Client-side current time)
     * @param session_id        Session id
     * @param poll_id           Poll id
     * @param question_id       Question id
     */
    public DeviceClearPollAnswer(Date device_time_stamp, Integer session_id, Integer poll_id, Integer question_id) {
        // Identifies the same session, poll and question triple as DeviceChoicePollAnswer, so the
        // server can clear that answer.
        deviceTimestamp = device_time_stamp;
        sessionId = session_id;
        pollId = poll_id;
        questionId = question_id;
    }

    /**
     * Returns the name of the Server side class for this device message
     *
     * @return Server side class name
     */
    @Override
    protected String getServerMessageClassName() {
        // Must exactly match the Ver2 server class name.
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
