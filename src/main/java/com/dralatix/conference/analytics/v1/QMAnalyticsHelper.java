package com.dralatix.conference.analytics.v1;

/**
 * Entry point for collecting analytics: opens and closes sessions, stores events inside them and
 * submits stored sessions.
 */
public interface QMAnalyticsHelper {

    /**
     * Begins a new session with the system analytics collector
     */
    public abstract void startSession(boolean newLogin, String attendeeID);
    
    /**
     * Begins a new session with the system analytics collector
     */
    public abstract void startSession(boolean newLogin, String attendeeID, boolean clear);
    
    /**
     * Ends a session with the system analytics collector
     */
    public abstract void stopCurrentSession();

    /**
     * Initiates the submit of stored analytics data to the conference analytics server.
     */
    public abstract void sendAnalyticsSession();

    /**
     * Stores an analytics event within the current session
     * @param keyPath - key path of the event
     * @param eventName - event name to be reported
     * @param secondaryId - additional identifiers, if applicable
     */
    public abstract void reportAnalyticsByKey(String keyPath, String eventName, String... secondaryId);

    /**
     * Stores an analytics event at the present time under the description given
     * @param description - the event description
     * @param secondaryValue - values associated with the event
     */
    public abstract void reportAnalyticsByDescription(String description, String... secondaryValue);

    /**
     * Gets the current UDID
     * @return String udid
     */
    public abstract String getUDID();
    
    /**
     * Gets the current session Id
     * @return String sessionId
     */
    public abstract String getSessionId();
}
