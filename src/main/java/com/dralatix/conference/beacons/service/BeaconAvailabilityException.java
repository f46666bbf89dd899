/*
 * Wraps a BeaconAvailability in a checked exception whose message is that value's toString(), and
 * keeps the value itself for callers through getAvailability().
 */
package com.dralatix.conference.beacons.service;

import com.dralatix.conference.beacons.model.BeaconAvailability;

public class BeaconAvailabilityException extends BeaconManagerException {

	BeaconAvailability availability;

	public BeaconAvailabilityException(BeaconAvailability availability) {
		// A null availability throws NullPointerException here, before the field is set.
		super(availability.toString());
		this.availability = availability;
	}

	public BeaconAvailabilityException(BeaconAvailability availability, Exception e) {
		super(availability.toString(), e);
		this.availability = availability;
	}
	
	public BeaconAvailability getAvailability(){
		return this.availability;
	}
}
