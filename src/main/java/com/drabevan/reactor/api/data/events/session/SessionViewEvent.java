package com.drabevan.reactor.api.data.events.session;

import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

/**
 * Defines the events for viewing a session, one nested subtype per stage. The processing stage
 * carries the session id. The failed stage carries the Failure, that id and the Session being
 * viewed. The successful stage carries only the id, not a Session. Each value is set once in a
 * constructor.
 */
public class SessionViewEvent extends SessionEvent {
	
	public SessionViewEvent() {
		super();
	}
	
	//
	// Processing Events
	//
	
	public static class SessionViewProcessingEvent extends SessionViewEvent {

		private Integer sessionId = null;
		
		public SessionViewProcessingEvent(Integer session_id) {
			super();
			
			sessionId = session_id;
		}

		public Integer getSessionId() {
			return sessionId;
		}
	
	}
	
	//
	// Failed Events
	//
	
	public static class SessionViewFailedEvent extends SessionViewEvent implements FailureEvent {

		private Failure failure = null;
		private Integer sessionId = null;
		/**
		 * The session that was to be viewed; the constructor stores it without checking it against
		 * sessionId.
		 */
		private Session session = null;
		
		public SessionViewFailedEvent(Failure failure_object, Integer session_id, Session session_to_view){
			super();
			
			failure = failure_object;
			sessionId = session_id;
			session = session_to_view;
		}

		@Override
		public Failure getFailure() {
			return failure;
		}
		
		public Integer getSessionId() {
			return sessionId;
		}
		
		public Session getSession(){
			return session;
		}
	
	}
	
	//
	// Success Events
	//
	
	public static class SessionViewSuccessfulEvent extends SessionViewEvent {
		
		/**
		 * Unlike the join and leave success events, this stage keeps only the id, so a handler
		 * needing the Session must get it elsewhere.
		 */
		private Integer sessionId = null;

		public SessionViewSuccessfulEvent(Integer session_id) {
			super();
			
			sessionId = session_id;
		}
		
		public Integer getSessionId() {
			return sessionId;
		}
		
	}
	
}
