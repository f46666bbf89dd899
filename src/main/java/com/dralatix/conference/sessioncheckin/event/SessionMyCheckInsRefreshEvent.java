package com.dralatix.conference.sessioncheckin.event;

/**
 * Event to refresh the MySessionCheckins screen
 */
public class SessionMyCheckInsRefreshEvent {

}
