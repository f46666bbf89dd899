/*
 * Carries a Project as a project event; the constructor stores the reference as given, null
 * included.
 */
package com.drabevan.reactor.api.data.events.project;

import com.drabevan.reactor.api.data.objects.project.Project;

public class ProjectDataEvent extends ProjectEvent {
	
	private Project project = null;

	public ProjectDataEvent(Project project) {
		super();
		this.project = project;
	}

	public Project getProject(){
		return project;
	}

}
