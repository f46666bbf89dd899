/*
 * Holds a single free-text response, the element type of
 * DeviceOpenTextQuestionPollResult.responses, with no other fields.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DevicePollResultTextItem extends PollServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePollResultTextItem";
     
    public String text;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
