package com.dralatix.conference.start.event;

/**
 * Posted on QMEventBus when the server reports the container event as gone (404 on a container
 * call).
 */
public class OnContainerEventDeletedEvent {
}
