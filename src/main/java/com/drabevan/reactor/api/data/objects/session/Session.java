package com.drabevan.reactor.api.data.objects.session;

/**
 * Class representing a Session of a Project
 */
public class Session {

    /*
      Project's ID
    */
    private Integer projectId;

    /*
      Session's ID
    */
    private Integer sessionId;

    /*
      Session's name
    */
    private String sessionName;

    /*
      Whether the session requires a passcode or not
    */
    private Boolean requiresPasscode;

    /**
     * The primitive boolean is boxed, so getRequiresPasscode never returns null for objects built
     * here.
     */
    public Session(Integer project_id, Integer session_id, String session_name, boolean requires_passcode) {
        this.projectId = project_id;
        this.sessionId = session_id;
        this.sessionName = session_name;
        this.requiresPasscode = requires_passcode;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public Boolean getRequiresPasscode() {
        return requiresPasscode;
    }
}
