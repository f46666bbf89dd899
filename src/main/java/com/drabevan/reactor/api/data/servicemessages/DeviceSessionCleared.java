/*
 * Notifies that a session was cleared, identified by its session id; its class-name override is
 * public rather than protected.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceSessionCleared extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionCleared";
    
    public Integer sessionId;
    
    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
