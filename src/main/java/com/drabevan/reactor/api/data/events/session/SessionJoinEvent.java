/*
 * Defines the events for joining a session, one nested subtype per stage. The processing stage
 * carries only the session id. The failed stage carries the Failure, that id and the Session being
 * joined. The successful stage carries just the joined Session. Every value is set once in a
 * constructor and only read afterwards.
 */
package com.drabevan.reactor.api.data.events.session;

import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class SessionJoinEvent extends SessionEvent {
	
	public SessionJoinEvent() {
		super();
	}
	
	//
	// Processing Events
	//
	
	public static class SessionJoinProcessingEvent extends SessionJoinEvent {

		/**
		 * Package-private, so classes in this package can read or reassign it without the getter.
		 */
		Integer sessionId = null;
		
		public SessionJoinProcessingEvent(Integer session_id) {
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
	
	public static class SessionJoinFailedEvent extends SessionJoinEvent implements FailureEvent {

		Failure failure = null;
		Integer sessionId = null;
		/**
		 * The session that was to be joined, kept with its id; either may be null if the caller
		 * passes null.
		 */
		Session session = null;
		
		public SessionJoinFailedEvent(Failure failure_object, Integer session_id, Session session_to_join){
			super();
			
			failure = failure_object;
			sessionId = session_id;
			session = session_to_join;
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
	
	public static class SessionJoinSuccessfulEvent extends SessionJoinEvent {
		
		/**
		 * Package-private like the other fields here; holds the session that was joined.
		 */
		Session session = null;

		public SessionJoinSuccessfulEvent(Session joined_session) {
			super();
			
			session = joined_session;
		}
		
		public Session getSession(){
			return session;
		}
		
	}
	
}
