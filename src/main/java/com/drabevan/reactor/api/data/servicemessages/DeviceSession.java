/*
 * Describes one session of a project and converts it to an app-side Session holding the same four
 * values. Its class-name override is public, which widens the base method's access.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.session.Session;

public class DeviceSession extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSession";
    
    public Integer projectId;
    public Integer sessionId;
    public String sessionName;
    public Boolean requiresPassword;
    
    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
    public Session toSession() {
        return new Session(projectId, sessionId, sessionName, requiresPassword);
    }
    
}
