/*
 * Lets update code report percent progress without knowing who shows it.
 */
package com.dralatix.core.conference.update;

/**
 * Receives the progress of an update in percent.
 */
public interface SimpleProgressReporter {

    void updateProgress(int progress);
}
