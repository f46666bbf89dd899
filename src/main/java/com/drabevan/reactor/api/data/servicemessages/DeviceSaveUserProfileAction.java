/*
 * Carries a device's request to save a user profile for a project, pairing the profile with the
 * project id.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceSaveUserProfileAction extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSaveUserProfileAction";
    
    public DeviceUserProfile profile;
    public Integer projectId;
    
    /**
     * Leaves profile and projectId null so the message can be created first and filled field by
     * field.
     */
    public DeviceSaveUserProfileAction() {
        
    }
    
    public DeviceSaveUserProfileAction(DeviceUserProfile user_profile, Integer project_id) {
        
        profile = user_profile;
        projectId = project_id;
        
    }
    
    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
