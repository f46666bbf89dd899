package com.dralatix.conference.logon.event;

/**
 * Marker event with no payload, posted after a user logs in so that the messaging component refreshes
 * its data.
 */
public class QMPostLoginMessagingRefreshEvent {
}
