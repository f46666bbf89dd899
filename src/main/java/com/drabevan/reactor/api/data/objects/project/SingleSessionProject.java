package com.drabevan.reactor.api.data.objects.project;

import java.util.Date;

/**
 * Class that holds the object representing a Single Session Project
 */
public class SingleSessionProject extends Project {

    /**
     * Creates a new Single Session Project
     *
     * @param project_id            Project's ID
     * @param project_name          Project's name
     * @param access_code           administrator's access code
     * @param is_joinable           true if the Project allows new Users to join it
     * @param is_holding            true if the Project is in "hold" mode
     * @param uses_profiles         true if the Project has Profiles enabled
     * @param authentication_required           true if the joining the project requires authentication
     * @param scheduled_start_date  Project's scheduled start date
     */
    public SingleSessionProject (Integer project_id, String project_name,
        String access_code, boolean is_joinable, boolean is_holding, boolean uses_profiles, boolean authentication_required,
        Date scheduled_start_date) {

        // Adds no state, so the type itself marks a project as single-session for instanceof
        // checks.
        super(project_id, project_name, access_code, is_joinable, is_holding, uses_profiles,
            authentication_required, scheduled_start_date);
    }
}
