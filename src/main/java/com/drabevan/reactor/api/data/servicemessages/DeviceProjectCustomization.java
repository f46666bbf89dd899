/*
 * Bundles a project's homepage and theme customization as received from the service and converts
 * both into a ProjectCustomization. toProjectCustomization delegates to each part's own converter
 * and passes the two results to a single constructor.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.project.ProjectCustomization;
import com.drabevan.reactor.api.data.objects.project.ProjectCustomizationHomepage;
import com.drabevan.reactor.api.data.objects.project.ProjectCustomizationTheme;

public class DeviceProjectCustomization extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectCustomization";

    public DeviceProjectCustomizationHomepage deviceProjectCustomizationHomepage;
    public DeviceProjectCustomizationTheme deviceProjectCustomizationTheme;
    
    /**
     * Leaves both parts null, so toProjectCustomization then yields a ProjectCustomization with a
     * null homepage and a null theme.
     */
    public DeviceProjectCustomization() {
        
    }
    
    public DeviceProjectCustomization(DeviceProjectCustomizationHomepage device_project_customization_homepage, DeviceProjectCustomizationTheme device_project_customization_theme) {
        
        deviceProjectCustomizationHomepage = device_project_customization_homepage;
        deviceProjectCustomizationTheme = device_project_customization_theme;
        
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
    public ProjectCustomization toProjectCustomization() {
        // Each part converts on its own, so a missing homepage does not stop the theme from
        // converting and vice versa. A null part stays null in the result and is not replaced by a
        // default.
        ProjectCustomizationHomepage homepage = (deviceProjectCustomizationHomepage != null) 
            ? deviceProjectCustomizationHomepage.toProjectCustomizationHomepage() 
            : null;
        ProjectCustomizationTheme theme = (deviceProjectCustomizationTheme != null) 
            ? deviceProjectCustomizationTheme.toProjectCustomizationTheme() 
            : null;
        ProjectCustomization projectCustomization = new ProjectCustomization(homepage, theme);
        return projectCustomization;
    
    }
    
}
