package com.dralatix.conference.messaging.event;

/**
 * Posted when a fetch of the messages from the server has finished, whether or not it succeeded.
 */
public class QMMessagingDidRefreshMessagesEvent {

    /**
     * Whether the fetch succeeded; null when the fetch gave no result.
     */
    public Boolean updateStatus;

    /**
     * True when the fetch came from the periodic check for new messages rather than from the user.
     */
    public boolean isFromPeriodicRefresh;
}
