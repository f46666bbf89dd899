/*
 * Event payload that holds only the context passed at construction; subscribers read it back
 * through getContext, and the constructor never checks it for null.
 */
package com.dralatix.qmactivity.codedLists;

import android.content.Context;

/**
 * Posted on the event bus after a code of a coded list component was submitted successfully.
 */
public class SubmissionSuccessEvent {

    private Context mContext;

    public SubmissionSuccessEvent(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
