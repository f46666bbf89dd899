package com.dralatix.conference.twitter.event;

/**
 * Marker event with no payload. Posted after the user has logged in to Twitter and the tokens are stored.
 */
public class TwitterOnLoginEvent {


}
