package com.dralatix.conference.beacons.service;

import android.util.Log;

import com.dralatix.conference.beacons.model.QMBeaconEntityLink;

public class UnavailableBeaconEvent extends BeaconEvent {

	private static final int UNAVAILABLE_TIME = 600000; //10 minutes

	public UnavailableBeaconEvent(){
		super(null, null, null);
		this.setIgnoreTemporarily(UNAVAILABLE_TIME);
	}

	public UnavailableBeaconEvent(BeaconEvent event) {
		super(event);
		this.setIgnoreTemporarily(UNAVAILABLE_TIME);
	}

	@Override
	public boolean notify(QMBeaconManager beaconMng, boolean entering) {
		boolean result = false;
		// The hold is renewed before the retry, so a failed lookup waits another ten minutes.
		this.setIgnoreTemporarily(UNAVAILABLE_TIME);
		QMBeaconEntityLink beaconEntityLink = null;
		try {
			beaconEntityLink = beaconMng.qmBeaconsComponent
					.getBeaconEntityLinkDAO().init(this.getBeaconEntityLinkId());
			if (beaconEntityLink.exists()) {
				BeaconEvent beaconEvent = beaconMng.createBeaconEvent(beaconEntityLink);
				if (beaconEvent != null) {
					beaconEvent.setBluetoothAddress(getBluetoothAddress());
					beaconEvent.setAttendeeId(getAttendeeId());
					beaconEvent.setBeaconId(beaconEntityLink.getBeaconId());
					beaconEvent.setBeaconEntityLinkId(beaconEntityLink.getBeaconEntityLinkId());
					beaconEvent.setDetectionRange(this.getDetectionRange());
					beaconEvent.addRangeHandler(beaconMng);
					beaconMng.addBeaconEvent(beaconEvent);
					// The new event takes over this event's address, attendee id and range, and is
					// registered with the manager even when it is ignored for its object; only
					// then may it notify.
					if (!beaconEvent.shouldIgnoreForObject()) {
						result = beaconEvent.notify(beaconMng, entering);
					}
				}
			}
		} catch (BeaconManagerException e) {
			// beaconEntityLink is null if init threw, so the log line names the link id instead.
			Log.d(getClass().getName(), "Beacon " + this.getBeaconEntityLinkId() + " still not available");
		} finally {
			// A link that init returned is invalidated on every path, including when it does not
			// exist or no event is built from it.
			if (beaconEntityLink != null) {
				beaconEntityLink.invalidate();
			}
		}
		return result;
	}
}
