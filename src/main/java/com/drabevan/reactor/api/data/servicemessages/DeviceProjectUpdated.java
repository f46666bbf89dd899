/*
 * Notifies that a project changed, carrying the updated DeviceProject, which converts to a Project
 * through toProject.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceProjectUpdated extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectUpdated";
    
    public DeviceProject project;
    
    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
