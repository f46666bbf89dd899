/*
 * Describes a project as the device service reports it and converts it to the app-side Project
 * model. toProject derives boolean flags from the string fields projectState and projectType, then
 * lets isOptimized choose the concrete class.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.project.Project;
import com.drabevan.reactor.api.data.objects.project.SingleSessionProject;

import java.util.Date;

public class DeviceProject extends MeetingServiceMessage {
    
    /**
     * Accepted projectType values. toProject tests only anonymous, authenticated_anonymous,
     * authenticated_lite and agm, so the other values get the same flags as an unknown type.
     */
    public static final String PROJECT_TYPE_AGM = "agm";
    public static final String PROJECT_TYPE_ANONYMOUS = "anonymous";
    public static final String PROJECT_TYPE_AUTHENTICATED = "authenticated";
    public static final String PROJECT_TYPE_AUTHENTICATED_ANONYMOUS = "authenticated_anonymous";
    public static final String PROJECT_TYPE_AUTHENTICATED_LITE = "authenticated_lite";
    public static final String PROJECT_TYPE_LITE = "lite";
    public static final String PROJECT_TYPE_THIRD_PARTY = "thirdParty";
    public static final String PROJECT_STATE_HOLDING = "holding";
    public static final String PROJECT_STATE_INFO = "informing";
    public static final String PROJECT_STATE_STARTED = "started";
    public static final String PROJECT_STATE_STOPPED = "stopped";
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProject";
    
    public Integer projectId;
    public String projectName;
    public String accessCode;
    public String projectState;
    public String projectType;
    public Date startDate;
    /**
     * Primitive, so it is false when never set, and toProject then builds a plain Project.
     */
    public boolean isOptimized;
    
    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
    public Project toProject() {
        
        // Precondition: projectState and projectType must be non-null, because equals is called on
        // them. Details are shown in every state except informing and stopped, so holding, started
        // and any unknown state all count as showing.
        boolean showProjectDetails = !(this.projectState.equals(PROJECT_STATE_INFO) || this.projectState.equals(PROJECT_STATE_STOPPED));
        boolean isHolding = this.projectState.equals(PROJECT_STATE_HOLDING);
        boolean isAnonymous = !(this.projectType.equals(PROJECT_TYPE_ANONYMOUS) || this.projectType.equals(PROJECT_TYPE_AUTHENTICATED_ANONYMOUS));
        // Example: authenticated_lite in state holding gives showProjectDetails true, isHolding
        // true and isAGM true.
        boolean isAGM = this.projectType.equals(PROJECT_TYPE_AUTHENTICATED_ANONYMOUS)
                || this.projectType.equals(PROJECT_TYPE_AUTHENTICATED_LITE)
                || this.projectType.equals(PROJECT_TYPE_AGM);
        
        // Both constructors receive the same eight arguments; only the returned class differs.
        if (isOptimized) {
            
            return new SingleSessionProject(this.projectId, this.projectName, this.accessCode, 
                showProjectDetails, isHolding, isAnonymous, isAGM, this.startDate);
            
        } else {
            
            return new Project(this.projectId, this.projectName, this.accessCode, 
                showProjectDetails, isHolding, isAnonymous, isAGM, this.startDate);
            
        }
    }
    
}
