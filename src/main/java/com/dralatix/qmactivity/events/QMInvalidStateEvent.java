/*
 * Immutable pair of a QM context and a message, both set once in the constructor and read back by
 * getters; neither is checked for null.
 */
package com.dralatix.qmactivity.events;

import com.dralatix.core.QMContext;

/**
 * Posted on the event bus when data met on the way does not fit the app's state (for example an
 * unknown table column); the activity's invalid state listener tells the user.
 */
public class QMInvalidStateEvent {

    private QMContext mQMContext;
    private String mMessage;

    public QMInvalidStateEvent(QMContext qmContext, String message) {
        mQMContext = qmContext;
        mMessage = message;
    }

    public QMContext getQMContext() {
        return mQMContext;
    }

    public String getMessage() {
        return mMessage;
    }
}
