/*
 * Holds a project's theme as a map of string properties and wraps it in a
 * ProjectCustomizationTheme. The converter passes only projectThemeProperties, a null map
 * included, to the theme constructor.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.project.ProjectCustomizationTheme;

import java.util.Map;

public class DeviceProjectCustomizationTheme extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectCustomizationTheme";
    
    public Integer projectId;
    public Map<String, String> projectThemeProperties;
    
    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
    public ProjectCustomizationTheme toProjectCustomizationTheme() {
        ProjectCustomizationTheme theme = new ProjectCustomizationTheme(projectThemeProperties);
        return theme;
    }
    
}
