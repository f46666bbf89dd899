package com.drabevan.reactor.api.data.objects.project;

import java.util.Date;

/**
 * Class that holds the object representing a Project
 */
public class Project {

    /*
      Project's ID
    */
    private Integer projectId;

    /*
      Project's name
    */
    private String projectName;

    /*
      Admin Access Code for the Project
    */
    private String accessCode;

    /*
      True if the project is currently joinable
    */
    private boolean joinable;

    /*
      True if the project is currently on hold
    */
    private boolean holding;

    /*
      True if profiles are enabled for the Project
    */
    private boolean profilesEnabled;

    /*
      True if joining the Project is an authentication-required operation
    */
    private boolean authenticationRequired;

    /*
      Project's scheduled start date
    */
    private Date startDate;

    /**
     * Creates a new Project object
     *
     * @param project_id            Project's ID
     * @param project_name          Project's name
     * @param access_code           administrator's access code
     * @param is_joinable           true if the Project allows new Users to join it
     * @param is_holding            true if the Project is in "hold" mode
     * @param uses_profiles         true if the Project has Profiles enabled
     * @param authentication_required       true if joining the Project is an authentication-required operation
     * @param scheduled_start_date          Project's scheduled start date
     */
    public Project (Integer project_id, String project_name, String access_code, boolean is_joinable, boolean is_holding, boolean uses_profiles, boolean authentication_required, Date scheduled_start_date) {
        // Every value is stored as passed, with no validation; the ID may be null because it is an
        // Integer.
        projectId = project_id;
        projectName = project_name;
        accessCode = access_code;
        joinable = is_joinable;
        holding = is_holding;
        profilesEnabled = uses_profiles;
        authenticationRequired = authentication_required;
        // The Date is stored by reference, so a caller that changes it later also changes this
        // Project.
        startDate = scheduled_start_date;
    }

    /**
     * Returns the Project ID
     *
     * @return      Project's ID
     */
    public Integer getProjectId() {
        // May be null, since the constructor takes an Integer and does not check it.
        return projectId;
    }

    /**
     * Returns the Project's name
     *
     * @return      Project's name
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * Returns the administrator's access code
     *
     * @return      administrator's access code
     */
    public String getAccessCode() {
        // The administrator code is returned as stored; it is the same value DeviceConnectAction
        // sends as its access code.
        return accessCode;
    }

    /**
     * Returns true if this Project is joinable
     *
     * @return      true if this Project is joinable
     */
    public boolean isJoinable() {
        // Joinable, holding, profile and authentication flags are independent primitives; the
        // constructor enforces no combination between them.
        return joinable;
    }

    /**
     * Returns true if this Project is on hold
     *
     * @return      true if this Project is holding
     */
    public boolean isHolding() {
        return holding;
    }

    /**
     * Returns true if this Project has profiles enabled
     *
     * @return      true if this Project uses profiles
     */
    public boolean isProfilesEnabled() {
        return profilesEnabled;
    }

    /**
     * Returns true if this Project requires authentication to join it
     *
     * @return      true if this Project requires authentication to join it
     */
    public boolean isAuthenticationRequired() {
        return authenticationRequired;
    }

    /**
     * Returns the scheduled start date of the Project
     *
     * @return      Project's scheduled start date
     */
    public Date getStartDate() {
        // Returns the stored Date itself, so changes by the caller affect this Project.
        return startDate;
    }
}
