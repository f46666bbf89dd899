/*
 * Defines the events for saving a profile, one nested subtype per stage: processing, failed and
 * successful. Only the failed stage holds data, a Failure exposed through FailureEvent; the others
 * differ only in their type.
 */
package com.drabevan.reactor.api.data.events.profile;

import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class SaveProfileEvent extends ProfileEvent {
	
	public SaveProfileEvent() {
		super();
	}
	
	//
	// Processing Events
	//
	
	public static class SaveProfileProcessingEvent extends SaveProfileEvent {

		public SaveProfileProcessingEvent() {
			super();
		}
	
	}
	
	//
	// Failed Events
	//
	
	public static class SaveProfileFailedEvent extends SaveProfileEvent implements FailureEvent {

		/**
		 * Package-private and set only by the constructor; a null argument stays null.
		 */
		Failure failure = null;
		
		public SaveProfileFailedEvent(Failure failure_object){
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
	
	public static class SaveProfileSuccessfulEvent extends SaveProfileEvent {

		public SaveProfileSuccessfulEvent() {
			super();
		}
		
	}
	
}
