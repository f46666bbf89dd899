/*
 * Carries a device's request to leave a project, identified only by the project id stored from the
 * constructor, and returns its fixed server class name.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceLeaveProjectAction extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceLeaveProjectAction";
    
    public Integer projectId;


    public DeviceLeaveProjectAction(Integer project_id) {
        
        projectId = project_id;
        
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
