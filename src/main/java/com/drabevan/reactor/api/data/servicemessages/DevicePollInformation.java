/*
 * Describes one poll in a session for devices: its state and type as plain strings, plus
 * per-question DeviceQuestionData entries holding question, correct answer and result.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.List;

public class DevicePollInformation extends PollServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePollInformationVer2";
    
    public Integer sessionId;
    public Integer pollId;
    public String pollState;
    public String pollType;
    public List<DeviceQuestionData> questionData;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
