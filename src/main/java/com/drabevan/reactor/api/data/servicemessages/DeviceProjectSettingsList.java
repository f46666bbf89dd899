/*
 * Carries all settings of one project and converts them into a ProjectSettingsList, with one
 * ProjectSetting per entry in list order.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.project.ProjectSetting;
import com.drabevan.reactor.api.data.objects.project.ProjectSettingsList;

import java.util.ArrayList;
import java.util.List;

public class DeviceProjectSettingsList extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectSettingsList";
    
    public Integer projectId;

    public List<DeviceProjectSetting> projectSettings;
    
    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
    public ProjectSettingsList toProjectSettingsList() {
        
        List<ProjectSetting> projectSettingsList = new ArrayList<ProjectSetting>();
        
        // Precondition: projectSettings must be non-null, because the loop iterates it directly,
        // and a null entry fails when its key is read. An empty list gives a ProjectSettingsList
        // with no entries. Duplicate keys are copied as separate entries and are not merged.
        for ( DeviceProjectSetting deviceProjectSetting : this.projectSettings ) {
            
            ProjectSetting projectSetting = new ProjectSetting(deviceProjectSetting.key, deviceProjectSetting.value);
            projectSettingsList.add(projectSetting);
            
        }
        
        return new ProjectSettingsList(this.projectId, projectSettingsList);
        
    }
    
}
