package com.dralatix.conference.twitter.event;

/**
 * Marker event with no payload. Posted after the stored Twitter credentials were removed.
 */
public class TwitterOnLogoutEvent {


}
