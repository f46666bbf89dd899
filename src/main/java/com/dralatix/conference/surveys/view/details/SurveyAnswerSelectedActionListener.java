/*
 * This is a single callback with no arguments, so the receiver reads the current selection
 * elsewhere.
 */
package com.dralatix.conference.surveys.view.details;

/**
 * Told when the user has selected or deselected an answer of the current survey question, so
 * that the answers list can be redrawn.
 */
public interface SurveyAnswerSelectedActionListener {

    void onSurveyAnswerSelected();
}
