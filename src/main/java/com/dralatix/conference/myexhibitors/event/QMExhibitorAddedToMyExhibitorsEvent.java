package com.dralatix.conference.myexhibitors.event;

/**
 * Carries no data; posted after an exhibitor was added to My Exhibitors (a game activity).
 */
public class QMExhibitorAddedToMyExhibitorsEvent {
}
