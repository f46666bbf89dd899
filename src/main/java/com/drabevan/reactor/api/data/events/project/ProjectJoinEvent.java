/*
 * Defines the events for joining a project by access code, one nested subtype per stage. The
 * processing stage carries the access code. The failed stage carries the Failure together with the
 * same code, and the successful stage carries the joined Project instead of the code. Every value
 * is set once in a constructor and only read afterwards.
 */
package com.drabevan.reactor.api.data.events.project;

import com.drabevan.reactor.api.data.objects.project.Project;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class ProjectJoinEvent extends ProjectEvent {
	
	public ProjectJoinEvent() {
		super();
	}
	
	//
	// Processing Events
	//
	
	public static class ProjectJoinProcessingEvent extends ProjectJoinEvent {

		private String accessCode = null;
		
		public ProjectJoinProcessingEvent(String access_code) {
			super();
			
			accessCode = access_code;
		}

		public String getAccessCode(){
			
			return accessCode;
		}
	
	}
	
	//
	// Failed Events
	//
	
	public static class ProjectJoinFailedEvent extends ProjectJoinEvent implements FailureEvent {

		private Failure failure = null;
		/**
		 * Kept next to the failure so a handler can tell which code the failure belongs to.
		 */
		private String accessCode = null;
		
		public ProjectJoinFailedEvent(Failure failure_object, String access_code){
			super();
			
			failure = failure_object;
			accessCode = access_code;
		}

		@Override
		public Failure getFailure() {
			return failure;
		}
		
		public String getAccessCode(){
			return accessCode;
		}
	
	}
	
	//
	// Success Events
	//
	
	public static class ProjectJoinSuccessfulEvent extends ProjectJoinEvent {
		
		/**
		 * The joined project; the access code is not carried in this stage.
		 */
		private Project joinedProject = null;

		public ProjectJoinSuccessfulEvent(Project joined_project) {
			super();
			
			joinedProject = joined_project;
		}
		
		public Project getJoinedProject(){
			return joinedProject;
		}
		
	}
	
}
