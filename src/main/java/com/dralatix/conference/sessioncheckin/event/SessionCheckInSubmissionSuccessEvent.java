/*
 * Extends the submission-success event built from a Context with the session check-in component's
 * Arguments. getArguments returns the same reference the constructor received.
 */
package com.dralatix.conference.sessioncheckin.event;

import android.content.Context;

import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.qmactivity.codedLists.SubmissionSuccessEvent;

public class SessionCheckInSubmissionSuccessEvent extends SubmissionSuccessEvent {

    QMSessionCheckInComponent.Arguments arguments;

    public SessionCheckInSubmissionSuccessEvent(Context context, QMSessionCheckInComponent.Arguments arguments) {
        super(context);
        this.arguments = arguments;
    }

    public QMSessionCheckInComponent.Arguments getArguments() {
        return this.arguments;
    }

}
