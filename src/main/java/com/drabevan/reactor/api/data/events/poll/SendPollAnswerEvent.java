/*
 * Defines the events for sending a poll answer, one nested subtype per stage: processing, failed
 * and successful. The stage is told apart only by subclass type. Only the failed stage holds data,
 * a Failure exposed through FailureEvent.
 */
package com.drabevan.reactor.api.data.events.poll;

import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class SendPollAnswerEvent extends PollEvent {
	
	public SendPollAnswerEvent() {
		super();
	}
	
	//
	// Processing Events
	//
	
	public static class SendPollAnswerProcessingEvent extends SendPollAnswerEvent {

		public SendPollAnswerProcessingEvent() {
			super();
		}
	
	}
	
	//
	// Failed Events
	//
	
	public static class SendPollAnswerFailedEvent extends SendPollAnswerEvent implements FailureEvent {

		/**
		 * Package-private and set only by the constructor; a null argument stays null and
		 * getFailure returns it as is.
		 */
		Failure failure = null;
		
		public SendPollAnswerFailedEvent(Failure failure_object){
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
	
	public static class SendPollAnswerSuccessfulEvent extends SendPollAnswerEvent {

		public SendPollAnswerSuccessfulEvent() {
			super();
		}
		
	}
	
}
