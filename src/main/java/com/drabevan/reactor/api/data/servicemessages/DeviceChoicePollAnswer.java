package com.drabevan.reactor.api.data.servicemessages;

import java.util.Date;
import java.util.List;

/**
 * DTO class for messages used by Device Layer to answer a choice poll
 */
public class DeviceChoicePollAnswer extends PollServiceMessage implements DevicePollAnswerInterface {

    /**
     * Name of the Server class handling this message
     */
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVotePollAnswerVer2";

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
     * Selected choices
     */
    public List<Integer> choices;

    /**
     * Default constructor
     */
    public DeviceChoicePollAnswer() {
    }

    /**
     * Constructs poll answer with specified attributes
     *
     * @param device_time_stamp Device timestamp (Client-side current time)
     * @param session_id        Session id
     * @param poll_id           Poll id
     * @param question_id       Question id
     * @param answer_choices    Answers
     */
    public DeviceChoicePollAnswer(Date device_time_stamp, Integer session_id, Integer poll_id, Integer question_id,
                                  List<Integer> answer_choices) {
        // The timestamp is the client's clock at send time; nothing ties it to server time.
        deviceTimestamp = device_time_stamp;
        sessionId = session_id;
        pollId = poll_id;
        questionId = question_id;
        // The list is stored by reference, so later changes by the caller alter what is sent.
        choices = answer_choices;
    }

    /**
     * Returns the name of the Server side class for this device message
     *
     * @return Server side class name
     */
    @Override
    protected String getServerMessageClassName() {
        // The server class name carries a Ver2 suffix; the client and server versions must match.
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
