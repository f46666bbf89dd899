/*
 * Wraps Robolectric's broadcast receiver shadow so that delivering an ordered broadcast ignores
 * one IllegalStateException, the one whose message says the broadcast was already finished. Any
 * other exception is thrown again.
 */
package com.dralatix.quickstart.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Test shadow for the download broadcasts of ContainerQuickEventDownloader (ordered broadcasts, a
 * burst of them per download). Robolectric hands each ordered broadcast its pending result when it
 * is sent, not when it is delivered, so a receiver that gets several queued ordered broadcasts finds
 * the result of a later one already finished after onReceive; Android delivers them one by one.
 * The receiver's own onReceive has run by then, so only that second finish is skipped.
 */
@Implements(BroadcastReceiver.class)
public class ShadowOrderedBroadcastReceiver extends ShadowBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        try {
            super.onReceive(context, intent, abort);
        } catch (IllegalStateException finished) {
            // The match is on the exact message text, so any other IllegalStateException, or this
            // one with different wording, still propagates and fails the test.
            if (!"Broadcast already finished".equals(finished.getMessage())) {
                throw finished;
            }
        }
    }
}
