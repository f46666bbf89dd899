/*
 * Notifies that a project's customization changed, carrying the project id and the new settings as
 * a DeviceProjectCustomization, which converts itself through toProjectCustomization.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceProjectCustomizationUpdated extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectCustomizationUpdated";

    public Integer projectId;
    public DeviceProjectCustomization projectCustomization;

    
    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
