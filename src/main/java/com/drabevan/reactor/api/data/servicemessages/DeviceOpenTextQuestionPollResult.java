/*
 * Holds the text responses for one open-text poll as DevicePollResultTextItem entries;
 * implementing DevicePollResultInterface lets it fill DeviceQuestionData.pollResult.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.List;

public class DeviceOpenTextQuestionPollResult extends PollServiceMessage implements DevicePollResultInterface {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceOpenTextQuestionPollResult";
    
    public Integer pollId;
    public List<DevicePollResultTextItem> responses;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
