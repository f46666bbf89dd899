/*
 * Carries a ProjectSettingsList as a project event; the reference is stored once in the
 * constructor and returned unchanged by the getter.
 */
package com.drabevan.reactor.api.data.events.project;

import com.drabevan.reactor.api.data.objects.project.ProjectSettingsList;

public class ProjectSettingsDataEvent extends ProjectEvent {

	/**
	 * Stays null only if the constructor is given null.
	 */
	private ProjectSettingsList projectSettingsList = null;
	
	public ProjectSettingsDataEvent(ProjectSettingsList project_settings) {
		super();
		
		projectSettingsList = project_settings;
	}

	public ProjectSettingsList getProjectSettingsList(){
		return projectSettingsList;
	}

}
