/*
 * One choice of a voting-service choice question. DeviceSessionPollState copies only id and text
 * into the Poll and never reads questionId.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceVoteQuestionChoice extends PollServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVoteQuestionChoice";

    public Integer questionId;
    public Integer id;
    public String text;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
