package com.dralatix.conference.myschedule.exception;

/**
 * Handed to the callback of a removal from My Schedule that is not allowed (a limited-visibility
 * session, or an entry the user did not add while the component does not allow removing those);
 * no request reaches the server.
 */
public class QMMyScheduleReadOnlyException extends Exception {
}
