/*
 * Empty event type that asks for the quiz result page to refresh.
 */
package com.dralatix.conference.surveys.event;

public class QMRefreshQuizResultPage {

}
