/*
 * Groups one poll question with its correct answer and result. The question and result are typed
 * by marker interfaces, so any matching concrete message can fill them.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceQuestionData extends PollServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceQuestionData";
    
    public DeviceVoteChoiceQuestionCorrectAnswer correctAnswer;
    public DeviceVoteQuestionInterface question;
    public DevicePollResultInterface pollResult;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
