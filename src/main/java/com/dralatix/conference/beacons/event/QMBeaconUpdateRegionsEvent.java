package com.dralatix.conference.beacons.event;

/**
 * 
 *  Event requesting that the monitored beacon regions be updated.
 */
public class QMBeaconUpdateRegionsEvent
{

	/**
	 * Carries no data; the type alone signals the request.
	 */
	public QMBeaconUpdateRegionsEvent() {
	}

}
