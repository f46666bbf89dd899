package com.drabevan.reactor.api.data.objects.project;

import java.util.List;

/**
 * Class with list of Project's settings for the Project with the specified ID
 */
public class ProjectSettingsList {

    /*
      Project's ID
    */
    private Integer projectId;

    /**
     * List of the Project settings
     */
    private List<ProjectSetting> projectSettings;

    /**
     * The list is stored by reference and may be null. Duplicate keys are not merged.
     */
    public ProjectSettingsList(Integer project_id, List<ProjectSetting> project_settings) {
        this.projectId = project_id;
        this.projectSettings = project_settings;
    }

    public Integer getProjectId() {
        return projectId;
    }

    /**
     * Returns the caller's list itself, not a copy.
     */
    public List<ProjectSetting> getProjectSettings() {
        return projectSettings;
    }
}
