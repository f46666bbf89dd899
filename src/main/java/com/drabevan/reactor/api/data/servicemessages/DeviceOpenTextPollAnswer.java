/*
 * Holds one device's free-text answer to a single poll question, with the device-side timestamp
 * and the session, poll and question ids. When it sits in DevicePollAnswerStatus.pollAnswerList,
 * the conversion there reads only questionId and response.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.Date;

public class DeviceOpenTextPollAnswer extends PollServiceMessage implements DevicePollAnswerInterface {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceOpenTextPollAnswer";
    
    public Date deviceTimestamp;
    public Integer sessionId;
    public Integer pollId;
    public Integer questionId;
    public String response;
    
    /**
     * Leaves every field null so the object can be created first and filled field by field.
     */
    public DeviceOpenTextPollAnswer() {
        
    }
    
    public DeviceOpenTextPollAnswer(Date device_time_stamp, Integer session_id, Integer poll_id, Integer question_id, String text_answer) {
        
        deviceTimestamp = device_time_stamp;
        sessionId = session_id;
        pollId = poll_id;
        questionId = question_id;
        response = text_answer;
        
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
