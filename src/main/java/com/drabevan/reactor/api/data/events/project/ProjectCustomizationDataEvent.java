/*
 * Carries a ProjectCustomization as a project event; the reference is stored once in the
 * constructor and returned unchanged by the getter.
 */
package com.drabevan.reactor.api.data.events.project;

import com.drabevan.reactor.api.data.objects.project.ProjectCustomization;

public class ProjectCustomizationDataEvent extends ProjectEvent {

	/**
	 * Stays null only if the constructor is given null.
	 */
	private ProjectCustomization projectCustomization = null;
	
	public ProjectCustomizationDataEvent(ProjectCustomization project_customization) {
		super();
		
		projectCustomization = project_customization;
	}

	public ProjectCustomization getProjectCustomization(){
		return projectCustomization;
	}

}
