/*
 * Notifies that a project's settings changed, carrying the project id and the new settings as a
 * DeviceProjectSettingsList, which holds its own projectId.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceProjectSettingsUpdated extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectSettingsUpdated";
    
    public Integer projectId;
    public DeviceProjectSettingsList settings;
    
    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
