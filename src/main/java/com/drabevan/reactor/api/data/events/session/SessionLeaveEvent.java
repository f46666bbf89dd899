/*
 * Defines the events for leaving a session, one nested subtype per stage. The processing stage
 * carries only the session id. The failed stage carries the Failure, that id and the Session being
 * left. The successful stage carries just the left Session. Each value is set once in a
 * constructor and is private with a getter only.
 */
package com.drabevan.reactor.api.data.events.session;

import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class SessionLeaveEvent extends SessionEvent {
	
	public SessionLeaveEvent() {
		super();
	}
	
	//
	// Processing Events
	//
	
	public static class SessionLeaveProcessingEvent extends SessionLeaveEvent {

		private Integer sessionId = null;
		
		public SessionLeaveProcessingEvent(Integer session_id) {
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
	
	public static class SessionLeaveFailedEvent extends SessionLeaveEvent implements FailureEvent {

		private Failure failure = null;
		private Integer sessionId = null;
		/**
		 * The session that was to be left, passed alongside its id; the constructor does not check
		 * that the two match.
		 */
		private Session session = null;
		
		public SessionLeaveFailedEvent(Failure failure_object, Integer session_id, Session session_to_leave){
			super();
			
			failure = failure_object;
			sessionId = session_id;
			session = session_to_leave;
		}

		@Override
		public Failure getFailure() {
			return failure;
		}
		
		public Integer getSessionId() {
			return sessionId;
		}
		
		public Session getSession() {
			return session;
		}
	
	}
	
	//
	// Success Events
	//
	
	public static class SessionLeaveSuccessfulEvent extends SessionLeaveEvent {

		/**
		 * The session that was left; its id is not stored separately in this stage.
		 */
		private Session session = null;
		
		public SessionLeaveSuccessfulEvent(Session left_session) {
			super();
			
			session = left_session;
		}
		
		public Session getSession(){
			return session;
		}
		
	}
	
}
