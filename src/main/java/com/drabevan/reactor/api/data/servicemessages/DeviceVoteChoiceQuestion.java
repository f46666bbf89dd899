/*
 * Voting-service choice question with its choices and minimum and maximum selection counts.
 * DeviceSessionPollState copies these into a Poll.ChoiceQuestion and adds each choice by id and
 * text.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.List;

public class DeviceVoteChoiceQuestion extends PollServiceMessage implements DeviceVoteQuestionInterface {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVoteChoiceQuestion";

    public Integer sessionId;
    public Integer id;
    public String text;
    public List<DeviceVoteQuestionChoice> choices;
    public Integer minNumSel;
    public Integer maxNumSel;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
