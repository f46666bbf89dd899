/*
 * Voting-service correct answer for a choice question. DeviceSessionPollState builds a
 * Poll.CorrectAnswer from the question id, and sets the choice ids only when the list is
 * non-empty.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.List;

public class DeviceVoteChoiceQuestionCorrectAnswer extends PollServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVoteChoiceQuestionCorrectAnswer";

    public Integer deviceVoteQuestionId;
    public List<Integer> correctChoiceIds;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
