/*
 * Voting-service open-text question; its server class name lacks the Vote part of this class's
 * name. DeviceSessionPollState copies its ids, text and maxLength into a Poll.OpenTextQuestion.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceVoteOpenTextQuestion extends PollServiceMessage implements DeviceVoteQuestionInterface {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceOpenTextQuestion";

    public Integer sessionId;
    public Integer id;
    public String text;
    public Integer maxLength;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
