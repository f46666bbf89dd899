/*
 * Carries a list of sessions as a session event; the list reference is stored as given, so later
 * changes to it by the caller show through getSessions.
 */
package com.drabevan.reactor.api.data.events.session;

import com.drabevan.reactor.api.data.objects.session.Session;

import java.util.List;

public class SessionListEvent extends SessionEvent {

	private List<Session> sessions = null;
	
	public SessionListEvent(List<Session> session_list) {
		super();
		sessions = session_list;
	}
	
	public List<Session> getSessions(){
		return sessions;
	}

}
