package com.dralatix.conference.beacons.model;

import android.content.Context;
import android.location.LocationManager;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BleNotAvailableException;

/**
 * Snapshot of the Bluetooth and location state needed for beacon monitoring. Both fields default
 * to available and are lowered by check.
 */
public class BeaconAvailability {
	/**
	 * What is bluetooth availability level?
	 */
	public enum Bluetooth {
			/** Supported and turned on */
		Available,
			/** Available on the hardware but not turned on */
		Unavailable,
			/** Bluetooth LE is not supported on this device */
		Unsupported;
	}
	
	/** How available is bluetooth */
	public Bluetooth bluetooth = Bluetooth.Available;
	/** Whether both the GPS and the network location providers are enabled */
	public boolean location = true;
	
	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder();
		// Unavailable and Unsupported both print as "off".
		buf.append("Bluetooth ").append(bluetooth == Bluetooth.Available ? "on" : "off");
		buf.append(" location ").append(location ? "on" : "off");
		return buf.toString();
	}
	
	/**
	 * Is location available?
	 */
	public static boolean isLocationAvailable(Context context) {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Both providers must be on; if either is off, location counts as unavailable.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	/**
	 * Check what kind of monitoring is available on this platform.
	 */
	public static BeaconAvailability check(Context context) {
		final BeaconAvailability rc = new BeaconAvailability();
		// Location is read first, so it keeps its value even when the Bluetooth check throws.
		try {
			rc.location = isLocationAvailable(context);
			if (!BeaconManager.getInstanceForApplication(context).checkAvailability()) {
				rc.bluetooth = Bluetooth.Unavailable;
			}
		} catch (BleNotAvailableException e) {
			// No LE support on the hardware at all, as opposed to Bluetooth that is merely
			// switched off.
			rc.bluetooth = Bluetooth.Unsupported;
		}
		return rc;
	}
	
}
