package com.dralatix.conference.twitter.event;

/**
 * Marker event with no payload. Posted after a tweet or retweet was sent.
 */
public class TwitterOnTweetSentEvent {


}
