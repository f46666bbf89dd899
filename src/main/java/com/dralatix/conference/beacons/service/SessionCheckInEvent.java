/*
 * Beacon event that checks the user into a session, submitting its stored pin through the
 * manager's session check-in component instead of showing a notification, and adding the pin to
 * the event extras.
 */
package com.dralatix.conference.beacons.service;

import android.content.Intent;
import android.os.Bundle;

public class SessionCheckInEvent extends BeaconEvent {

	String pin;

	public SessionCheckInEvent(String pin) {
		super(null, null, null);
		this.pin = pin;
	}

	public String getPin() {
		return pin;
	}

	@Override
	public Bundle getExtras(){
		Bundle returner = super.getExtras();
		returner.putString("beaconCheckInCode", this.getPin());
		return returner;
	}

	@Override
	public boolean notify(QMBeaconManager beaconMng, boolean entering) {
		boolean result = false;
		// Nothing happens when leaving, only when entering; a null beaconMng throws here instead
		// of returning false.
		if (beaconMng.qmSessionCheckInComponent != null) {
			if (entering) {
				Intent checkInIntent = beaconMng.createIntent(QMBeaconManager.ACTION_BEACON_CHECKIN, this);
				this.clearIgnoring();
				if (beaconMng.qmSessionCheckInComponent.submitPin(beaconMng.mContext, this.getPin(), checkInIntent)) {
					result = true;
				}
			}
		}
		return result;
	}
}
