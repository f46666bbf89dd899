/*
 * Defines the events for clearing a poll answer: an abstract-free base type with three nested
 * subtypes for the processing, failed and successful stages. The stage is told apart only by
 * subclass type. Only the failed stage holds data, a Failure exposed through FailureEvent.
 */
package com.drabevan.reactor.api.data.events.poll;

import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class ClearPollAnswerEvent extends PollEvent {
	
	public ClearPollAnswerEvent() {
		super();
	}
	
	//
	// Processing Events
	//
	
	public static class ClearPollAnswerProcessingEvent extends ClearPollAnswerEvent {

		public ClearPollAnswerProcessingEvent() {
			super();
		}
	
	}
	
	//
	// Failed Events
	//
	
	public static class ClearPollAnswerFailedEvent extends ClearPollAnswerEvent implements FailureEvent {

		/**
		 * Package-private and set only by the constructor; a null argument stays null and
		 * getFailure returns it as is.
		 */
		Failure failure = null;
		
		public ClearPollAnswerFailedEvent(Failure failure_object){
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
	
	public static class ClearPollAnswerSuccessfulEvent extends ClearPollAnswerEvent {

		public ClearPollAnswerSuccessfulEvent() {
			super();
		}
		
	}
	
}
