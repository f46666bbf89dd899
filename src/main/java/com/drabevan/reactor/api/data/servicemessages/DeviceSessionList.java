/*
 * Lists the sessions of one project and converts them to app-side Session objects.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.session.Session;

import java.util.ArrayList;
import java.util.List;

public class DeviceSessionList extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionList";
    
    public Integer projectId;
    public List<DeviceSession> sessions;
    
    /**
     * Leaves sessions null, so getSessionList fails until the list is set.
     */
    public DeviceSessionList() {
        
    }
    
    public DeviceSessionList(Integer project_id, List<DeviceSession> session_list) {
        
        projectId = project_id;
        sessions = session_list;
        
    }
    
    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
    /**
     * Builds a new list by calling toSession on each entry in order. A null entry makes the call
     * fail, and an empty list gives an empty result.
     */
    public List<Session> getSessionList() {
        List<Session> sessionList = new ArrayList<Session>();
        for (DeviceSession session : this.sessions) {
            sessionList.add(session.toSession());
        }
        return sessionList;
    }
    
}
