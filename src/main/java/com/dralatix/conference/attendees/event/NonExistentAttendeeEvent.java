package com.dralatix.conference.attendees.event;

/**
 * Event that indicates an attendee has been attempted to lookup, but isn't in the Local Store, or not intended to be.
 */
public class NonExistentAttendeeEvent {
}
