/*
 * A subtype of the submission success event, so subscribers can tell a contact exchange apart by
 * its class; it adds no data of its own.
 */
package com.dralatix.conference.contactexchange.event;

import android.content.Context;

import com.dralatix.qmactivity.codedLists.SubmissionSuccessEvent;

/**
 * Posted on the event bus after a contact was exchanged (a game activity).
 */
public class ContactExchangeSubmissionSuccessEvent extends SubmissionSuccessEvent {

    public ContactExchangeSubmissionSuccessEvent(Context context) {
        super(context);
    }
}
