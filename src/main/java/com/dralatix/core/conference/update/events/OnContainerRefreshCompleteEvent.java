package com.dralatix.core.conference.update.events;

/**
 * Indicates that the container refresh is completed.
 *
 */
public class OnContainerRefreshCompleteEvent {

}
