/*
 * Keeps the list of known sessions, the ids of viewed sessions, the access codes used and the
 * joined session, and turns view, join and leave calls into server requests. Each public call goes
 * to a private send method. That method raises a processing event and looks the id up in
 * sessionsById. If the id is unknown it fails at once; otherwise it sends a device action, and the
 * response raises success messages or a failure event before completing the callback. The joined
 * session is set or cleared only by DeviceSessionStatus and session-list updates, never by join or
 * leave responses. Hydrate messages either replay the in-memory state as events or send the view
 * requests again.
 */
package com.drabevan.reactor.api.managers;

import com.drabevan.reactor.api.data.events.session.SessionJoinEvent;
import com.drabevan.reactor.api.data.events.session.SessionLeaveEvent;
import com.drabevan.reactor.api.data.events.session.SessionListEvent;
import com.drabevan.reactor.api.data.events.session.SessionViewEvent;
import com.drabevan.reactor.api.data.internalmessages.InternalClearMessageBoardsForSession;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrateTopicListForSessionFromCache;
import com.drabevan.reactor.api.data.internalmessages.InternalJoinedHoldingProject;
import com.drabevan.reactor.api.data.internalmessages.InternalSessionLeft;
import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.api.data.servicemessages.DeviceJoinSessionAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceLeaveSessionAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionCleared;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionList;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionStatus;
import com.drabevan.reactor.api.data.servicemessages.DeviceViewSessionAction;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.RequestResponseCallback;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.failures.UndefinedFailure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusSuccessMessage;
import com.drabevan.reactor.core.module.ReactorContentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The manager handling Session related data. This supports setting the current
 * session and lists of sessions.
 */

public class SessionManager extends ReactorContentManager {

	/**
	 * Replaced as a whole on each list update, so view, join and leave fail at once for any id
	 * that is not in the most recent list.
	 */
	Map<Integer,Session> sessionsById;
	/**
	 * Ids are added on a successful view and removed when a view sent again during hydrate fails;
	 * being a set, viewing the same session twice keeps one entry.
	 */
	Set<Integer> viewedSessionIds;
	/**
	 * Holds the access code of the last successful view or join for each session, null when none
	 * was given; hydrate reads it back when it sends view requests again.
	 */
	Map<Integer,String> accessCodes;
	/**
	 * Null when no session is joined; leave requests are only sent for this session's id.
	 */
	Session currentSession;

	public SessionManager( CoreModule core_module ) {
		super( core_module );

		sessionsById = new HashMap<Integer,Session>();
		viewedSessionIds = new HashSet<Integer>();
		accessCodes = new HashMap<Integer,String>();
		currentSession = null;
	}

	/**
	 * View a session
	 */
	public void viewSession( Integer session_id, OnCompleteCallback on_complete_callback ) {
		// Uses a null access code.
		viewSession( session_id, null, on_complete_callback );
	}

	/**
	 * View a session
	 */
	public void viewSession( Integer session_id, String access_code, OnCompleteCallback on_complete_callback ) {

		sendViewRequest( session_id, access_code, on_complete_callback );
	}


	/**
	 * Join a session
	 */
	public void joinSession( Integer session_id, OnCompleteCallback on_complete_callback ) {
		// Uses a null access code.
		joinSession( session_id, null, on_complete_callback );
	}

	/**
	 * Join a session
	 */
	public void joinSession( Integer session_id, String access_code, OnCompleteCallback on_complete_callback ) {
		sendJoinRequest( session_id, access_code, on_complete_callback );
	}

	/**
	 * Leave a session
	 */
	public void leaveSession( Integer session_id, OnCompleteCallback on_complete_callback ) {

		// The rules for leaving a session that is not the current one are in sendLeaveRequest.
		sendLeaveRequest( session_id, on_complete_callback );
	}

	@Override
	public void handleServiceMessage( ServiceMessage service_message ) {

		// Dispatches by concrete type; any other service message is ignored.
		if ( service_message instanceof DeviceSessionList ) {

			updateSessionList( ((DeviceSessionList) service_message).getSessionList() );
			
		} else if ( service_message instanceof DeviceSessionCleared ) {
			
			Integer sessionId = ((DeviceSessionCleared) service_message).sessionId;
			// Only forwarded as an internal message; no session state here changes.
			raiseInternalMessage( new InternalClearMessageBoardsForSession( sessionId ) );

		} else if ( service_message instanceof DeviceSessionStatus ) {

			handleSessionStatus( (DeviceSessionStatus) service_message );
		}
	}

	@Override
	public void handleInternalMessage( InternalMessage internal_message ) {
		
		if ( internal_message instanceof InternalHydrate ) {
			hydrate( (InternalHydrate) internal_message );
		} else if ( internal_message instanceof InternalJoinedHoldingProject ) {
			// An empty list empties sessionsById, so updateSessionList also clears any current
			// session and raises its leave event.
			updateSessionList( new ArrayList<Session>() );
		}
	}

	@Override
	public void resetState() {
		sessionsById.clear();
		viewedSessionIds.clear();
		accessCodes.clear();
		currentSession = null;
	}

	@Override
	public Failure resolveFailure( StatusFailureMessage status_failure_message ) {

		// Returns null for every status failure message.
		return null;
	}


	/**
	 * Send a view request to the server
	 */
	private void sendViewRequest( Integer session_id, String access_code, final OnCompleteCallback callback ) {

		// Raised before the lookup, so listeners see a processing event even when the request
		// fails at once below.
		raiseEvent( new SessionViewEvent.SessionViewProcessingEvent( session_id ) );

		// Keeps the requested id for the failure event, because session may be null.
		final Integer restoredSessionId = session_id;
		final Session session = sessionsById.get( session_id );

		// Unknown id: no request is sent; the failure carries an UndefinedFailure and a null
		// session.
		if ( session == null ) {

			SessionViewEvent.SessionViewFailedEvent event_failure = new SessionViewEvent.SessionViewFailedEvent( new UndefinedFailure(), restoredSessionId, session );
			raiseEvent( event_failure );
			callbackFailure( callback, event_failure );

		} else {

			// The project id comes from the stored session, not from the project manager.
			ServiceMessage view_message = new DeviceViewSessionAction( session.getProjectId(), session.getSessionId(), access_code );

			performRequest( view_message, true, new RequestResponseCallback() {

				@Override
				protected void handleResponse( Object response ) {

					if ( response instanceof StatusSuccessMessage ) {

						// The code is stored so that hydrate can send it again for this session.
						accessCodes.put( session.getSessionId(), access_code );
						// Adds the id and raises SessionViewSuccessfulEvent.
						markSessionViewed( session.getSessionId() );
						raiseSuccessMessages( ((StatusSuccessMessage) response).successMessages );
						callbackSuccess( callback );

					} else {

						Failure failure = getFailure( response );

						SessionViewEvent.SessionViewFailedEvent event_failure = new SessionViewEvent.SessionViewFailedEvent( failure, restoredSessionId, session );
						raiseEvent( event_failure );
						callbackFailure( callback, event_failure );
					}	            
				}

			}, getReactorConfig().getSessionRequestTimeout() );
		}
	}

	/**
	 * Send a join request to the server
	 */
	private void sendJoinRequest( Integer session_id, String access_code, final OnCompleteCallback callback ) {
		
		raiseEvent( new SessionJoinEvent.SessionJoinProcessingEvent( session_id ) );

		final Integer restoredSessionId = session_id;
		final Session session = sessionsById.get( session_id );

		if ( session == null ) {

			// Same immediate failure as for a view of an unknown id.
			SessionJoinEvent.SessionJoinFailedEvent event_failure = new SessionJoinEvent.SessionJoinFailedEvent( new UndefinedFailure(), restoredSessionId, session );
			raiseEvent( event_failure );
			callbackFailure( callback, event_failure );

		} else {

			ServiceMessage join_message = new DeviceJoinSessionAction( session.getProjectId(), session.getSessionId(), access_code );

			performRequest( join_message, true, new RequestResponseCallback() {

				@Override
				protected void handleResponse( Object response ) {

					if ( response instanceof StatusSuccessMessage ) {

						// A successful join does not set currentSession; that waits for a
						// DeviceSessionStatus with joined set.
						accessCodes.put( session.getSessionId(), access_code );
						raiseSuccessMessages( ((StatusSuccessMessage) response).successMessages );
						callbackSuccess( callback );

					} else {

						Failure failure = getFailure( response );

						SessionJoinEvent.SessionJoinFailedEvent event_failure = new SessionJoinEvent.SessionJoinFailedEvent( failure, restoredSessionId, session );
						raiseEvent( event_failure );
						callbackFailure( callback, event_failure );
					}	            
				}

			}, getReactorConfig().getSessionRequestTimeout() );
		}
	}

	/**
	 * Send a leave request to the server
	 */
	private void sendLeaveRequest( Integer session_id, final OnCompleteCallback callback ) {

		raiseEvent( new SessionLeaveEvent.SessionLeaveProcessingEvent( session_id ) );

		final Integer restoredSessionId = session_id;
		final Session session = sessionsById.get( session_id );

		// Leaving a session that is not the current one, compared by id, raises a failure
		// event yet still completes the callback with success.
		if ( session == null || currentSession == null || !session_id.equals( currentSession.getSessionId() ) ) {

			raiseEvent( new SessionLeaveEvent.SessionLeaveFailedEvent( new UndefinedFailure(), restoredSessionId, session ) );
			callbackSuccess( callback );
			return;
		}

		// Only reached when the id matches the current session.
		ServiceMessage leave_message = new DeviceLeaveSessionAction( session.getProjectId(), session.getSessionId() );

		performRequest( leave_message, true, new RequestResponseCallback() {

			@Override
			protected void handleResponse( Object response ) {

				if ( response instanceof StatusSuccessMessage ) {

					// currentSession is not cleared here; clearing comes from a later
					// DeviceSessionStatus.
					raiseSuccessMessages( ((StatusSuccessMessage) response).successMessages );
					callbackSuccess( callback );

				} else {

					Failure failure = getFailure( response );
					SessionLeaveEvent.SessionLeaveFailedEvent event_failure = new SessionLeaveEvent.SessionLeaveFailedEvent( failure, restoredSessionId, session );
					raiseEvent( event_failure );
					callbackFailure( callback, event_failure );
				}	            
			}

		}, getReactorConfig().getSessionRequestTimeout() );
	}

	/**
	 * Set a new session list
	 */
	private void replaceSessions( List<Session> session_list ) {

		// Cleared first so that sessions missing from the new list are dropped; if the list
		// repeats an id, the later entry wins.
		sessionsById.clear();

		for ( Session session : session_list ) {
			sessionsById.put( session.getSessionId(), session );
		}
	}

	/**
	 * Get access code for given session id
	 */
	private String getAccessCode( Integer session_id ) {
		// Returns null when no code was stored for the id.
		return accessCodes.get( session_id );
	}


	/**
	 * Restores the session list and viewed sessions, either from the cache or
	 * by requesting the viewed sessions again
	 */
	private void hydrate( InternalHydrate update_message ) {

		// From cache: replays events from memory with no network traffic.
		if ( update_message.hydrateFromCache() ) {

			if ( sessionsById.values() != null ) {
				// A copy is passed because replaceSessions clears sessionsById before it iterates
				// the list, which would leave the live values view empty.
				updateSessionList( new ArrayList<Session>( sessionsById.values() ) );
			}

			if ( currentSession != null ) {
				// Raises the join successful event again for the session already held.
				setCurrentSession( currentSession );
			}

			for ( Integer sessionId : viewedSessionIds ) {
				
				markSessionViewed( sessionId );
				
				// Each viewed session also asks for its topic list to be restored from cache.
				raiseInternalMessage( new InternalHydrateTopicListForSessionFromCache( sessionId ) );
			}
			
		} else {

			// Otherwise sends a view request again for each viewed id, using the project manager's
			// project id and the stored code; a failed response removes the id from the viewed
			// set.
			for ( final Integer sessionId : viewedSessionIds ) {

				performRequest( new DeviceViewSessionAction( getProjectManager().getProjectId(), sessionId, getAccessCode( sessionId ) ), true, new RequestResponseCallback() {

					@Override
					protected void handleResponse( Object response ) {

						if ( response instanceof StatusSuccessMessage ) {

							markSessionViewed( sessionId );
							raiseSuccessMessages( ((StatusSuccessMessage) response).successMessages );

						} else {

							unmarkSessionViewed( sessionId );
						}
					}

				}, getReactorConfig().getSessionRequestTimeout() );
			}
		}
	}


	/**
	 * Set or clear current session depending on service data
	 */
	private void handleSessionStatus( DeviceSessionStatus status_message ) {

		// A null session id means nothing is joined: the session is cleared with no leave event,
		// because the argument is null.
		if ( status_message.sessionId != null ) {

			if ( status_message.joined ) {
				applyJoinedStatus( status_message );
			} else {
				// If the id is not in sessionsById, the lookup gives null, so only
				// InternalSessionLeft is raised.
				clearCurrentSession( sessionsById.get( status_message.sessionId ) );
			}

		} else {
			clearCurrentSession( (Session) null );
		}
	}


	/**
	 * Update the session list and generate relevant events
	 */
	private void updateSessionList( List<Session> session_list ) {

		replaceSessions( session_list );

		// The current session has disappeared from the new list, so it is treated as left.
		if ( currentSession != null && !sessionsById.containsKey( currentSession.getSessionId() ) ) {
			clearCurrentSession( currentSession );
		}

		// Listeners get a copy, so later list replacements do not change what they hold.
		raiseEvent( new SessionListEvent( new ArrayList<Session>( sessionsById.values() ) ) );
	}

	/**
	 * Sets the current session and raises a join event
	 */
	private void setCurrentSession( Session session ) {

		currentSession = session;
		raiseEvent( new SessionJoinEvent.SessionJoinSuccessfulEvent( session ) );
	}

	/**
	 * Sets the current session and raises its poll state
	 */
	private void applyJoinedStatus( DeviceSessionStatus status_message ) {

		// An id missing from sessionsById sets currentSession to null and raises the join event
		// with a null session.
		setCurrentSession( sessionsById.get( status_message.sessionId ) );
		
		// The poll state and answer status carried by the status message are passed on as service
		// messages.
		raiseServiceMessage( status_message.pollState, true );
		raiseServiceMessage( status_message.pollAnswerStatus, true );
	}

	/**
	 * Clears the current session and raises the leave events
	 */
	private void clearCurrentSession( Session leaving_session ) {

		currentSession = null;
		// Raised even when leaving_session is null; only the public leave event depends on it.
		raiseInternalMessage( new InternalSessionLeft() );

		if( leaving_session != null ) {
			raiseEvent( new SessionLeaveEvent.SessionLeaveSuccessfulEvent( leaving_session ) );
		}
	}

	/**
	 * Mark the given session as currently viewed
	 */
	private void markSessionViewed( Integer session_id ) {

		viewedSessionIds.add( session_id );
		// Raised on every call, even when the id was already in the set.
		raiseEvent( new SessionViewEvent.SessionViewSuccessfulEvent( session_id ) );
	}

	/**
	 * Remove given session as currently viewed
	 */
	private void unmarkSessionViewed( Integer session_id ) {

		viewedSessionIds.remove( session_id );
	}

}
