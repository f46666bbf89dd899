/*
 * Carries the submitted code from the poster to the bus subscriber; the value is fixed at
 * construction and only read through the getter.
 */
package com.dralatix.conference.gamification.event;

/**
 * Asks the gamification component to submit a game code (scanned or typed in the QR zone); the
 * code is sent as the activity's object id.
 */
public class QMGameActivitySubmitEvent {

    private String mGameObjectId;

    public QMGameActivitySubmitEvent(String gameObjectId) {
        mGameObjectId = gameObjectId;
    }

    public String getGameObjectId() {
        return mGameObjectId;
    }
}
