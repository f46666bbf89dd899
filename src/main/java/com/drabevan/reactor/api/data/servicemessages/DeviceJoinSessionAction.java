/*
 * Carries a device's request to join a session, holding the project id, session id and access code
 * exactly as passed to the constructor, and returns its fixed server class name.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceJoinSessionAction extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceJoinSessionAction";
    
    public Integer projectId;
    public Integer sessionId;
    public String accessCode;
    
    
    public DeviceJoinSessionAction(Integer project_id, Integer session_id, String access_code) {
        
        projectId = project_id;
        sessionId = session_id;
        accessCode = access_code;
        
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
    
}
