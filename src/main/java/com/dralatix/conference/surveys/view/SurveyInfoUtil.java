/*
 * Only its public no-argument constructor exists, so instances carry nothing.
 */
package com.dralatix.conference.surveys.view;

/**
 * Held by the surveys component; it has no state and nothing reads from it.
 */
public class SurveyInfoUtil {

    public SurveyInfoUtil() {
    }
}
