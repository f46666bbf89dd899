/*
 * Holds one project setting as a key and value string pair; DeviceProjectSettingsList turns each
 * one into a ProjectSetting.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceProjectSetting extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectSetting";
    
    public String key;
    public String value;
    
    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
