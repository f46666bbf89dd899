/*
 * Value object filled once in the constructor and read only through getters; it has no setters, so
 * a posted event cannot be changed by the code that receives it.
 */
package com.dralatix.conference.sessioncheckin.event;

import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;

/**
 * Posted when a check-in answer needs a dialog (or a notification, for a check-in that came from a
 * beacon): it carries the check-in arguments, so that a positive answer can resubmit them, and the
 * texts of the alert and its two buttons.
 */
public class SessionCheckInAlertEvent {

    /**
     * Handed back as they are, so the same check-in request can be sent again.
     */
    private QMSessionCheckInComponent.Arguments arguments;
    private String title;
    private String message;
    /**
     * Label of the positive button; cancel holds the label of the negative one.
     */
    private String ok;
    private String cancel;

    public SessionCheckInAlertEvent(QMSessionCheckInComponent.Arguments arguments,
                                    String title,
                                    String message,
                                    String ok,
                                    String cancel) {
        this.arguments = arguments;
        this.title = title;
        this.message = message;
        this.ok = ok;
        this.cancel = cancel;
    }

    public QMSessionCheckInComponent.Arguments getArguments() {
        return arguments;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getOk() {
        return ok;
    }

    public String getCancel() {
        return cancel;
    }
}
