package com.dralatix.conference.quickmeetings.event;

/**
 * Asks the quick meetings component to fetch the attendee's meetings from the server again; it
 * posts QMQuickMeetingsDidRefreshMeetingsEvent when the fetch is done.
 */
public class QMQuickMeetingsRefreshMeetingsEvent {

}
