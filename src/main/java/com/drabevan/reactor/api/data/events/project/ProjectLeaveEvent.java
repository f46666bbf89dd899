/*
 * Defines the events for leaving a project, one nested subtype per stage: processing, failed and
 * successful. Only the failed stage holds data, a Failure exposed through FailureEvent; the others
 * differ only in their type.
 */
package com.drabevan.reactor.api.data.events.project;

import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class ProjectLeaveEvent extends ProjectEvent {
	
	public ProjectLeaveEvent() {
		super();
	}
	
	//
	// Processing Events
	//
	
	public static class ProjectLeaveProcessingEvent extends ProjectLeaveEvent {

		public ProjectLeaveProcessingEvent() {
			super();
		}
	
	}
	
	//
	// Failed Events
	//
	
	public static class ProjectLeaveFailedEvent extends ProjectLeaveEvent implements FailureEvent {

		/**
		 * Package-private and set only by the constructor; a null argument stays null.
		 */
		Failure failure = null;
		
		public ProjectLeaveFailedEvent(Failure failure_object){
			super();
			failure = failure_object;
		}

		@Override
		public Failure getFailure() {
			return failure;
		}
	
	}
	
	//
	// Success Events
	//
	
	public static class ProjectLeaveSuccessfulEvent extends ProjectLeaveEvent {

		public ProjectLeaveSuccessfulEvent() {
			super();
		}
		
	}
	
}
