/*
 * Holds a project's homepage texts and image settings as sent by the service and converts them
 * into a ProjectCustomizationHomepage. The only value changed during conversion is the image id:
 * null and empty values map to the homepage model's sentinel constants. Every other field passes
 * through unchanged.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.project.ProjectCustomizationHomepage;

public class DeviceProjectCustomizationHomepage extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectCustomizationHomepage";
    
    public Integer projectId;
    public String projectTitle;
    public String projectSubtitle;
    public String projectText;
    public String projectImageId;
    public String projectImageDownloadUrl;
    public String projectImageAlignment;
    
    public DeviceProjectCustomizationHomepage() {
        
    }
    
    public DeviceProjectCustomizationHomepage(Integer project_id, String project_title, String project_subtitle, String project_text, String project_image_id, String project_image_url, String project_image_alignment) {
        
        projectId = project_id;
        
        projectTitle = project_title;
        projectSubtitle = project_subtitle;
        projectText = project_text;
        
        projectImageId = project_image_id;
        projectImageDownloadUrl = project_image_url;
        projectImageAlignment = project_image_alignment;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
    public ProjectCustomizationHomepage toProjectCustomizationHomepage() {
        
        // Works on a local copy so the field keeps the value as received, and calling the
        // converter again gives the same result.
        String local_projectImageId = projectImageId;
        
        // A missing image id selects the default image, an empty one selects no image
        if ( local_projectImageId == null) {
            local_projectImageId = ProjectCustomizationHomepage.PROJECT_IMAGE_ID_DEFAULT_IMAGE;
        } else if (local_projectImageId.equals("")) {
            local_projectImageId = ProjectCustomizationHomepage.PROJECT_IMAGE_ID_NO_IMAGE;
        } 
        
        // A non-empty id, even one made only of spaces, passes through unchanged. The download URL
        // and alignment are copied without being checked against the chosen id.
        ProjectCustomizationHomepage homepage = new ProjectCustomizationHomepage( projectId, projectTitle, projectSubtitle, projectText, local_projectImageId, projectImageDownloadUrl, projectImageAlignment );
        return homepage;
         
    }
}
