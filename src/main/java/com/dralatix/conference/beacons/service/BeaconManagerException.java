/*
 * Checked base exception for beacon manager failures; its four constructors pass the message and
 * cause straight to Exception.
 */
package com.dralatix.conference.beacons.service;

public class BeaconManagerException extends Exception {

	public BeaconManagerException(String message) {
		super(message);
	}

	public BeaconManagerException(String message, Exception e) {
		super(message, e);
	}

	public BeaconManagerException() {
	}

	public BeaconManagerException(Exception e) {
		super(e);
	}

}
