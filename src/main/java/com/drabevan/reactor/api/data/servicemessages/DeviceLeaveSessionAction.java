/*
 * Carries a device's request to leave a session, holding the project and session ids exactly as
 * passed to the constructor, nulls included, plus the fixed server class name.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceLeaveSessionAction extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceLeaveSessionAction";
    
    public Integer projectId;
    public Integer sessionId;


    public DeviceLeaveSessionAction(Integer project_id, Integer session_id) {
        
        projectId = project_id;
        sessionId = session_id;
        
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
