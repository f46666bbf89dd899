package com.dralatix.conference.myexhibitors.event;

/**
 * Carries no data; asks the My Exhibitors component to sync its list with the server.
 */
public class QMExhibitorsSyncMyExhibitorEvent {
}
