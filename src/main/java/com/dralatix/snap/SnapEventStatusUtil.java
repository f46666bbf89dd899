/*
 * Holds string checks for a snap event's status and platform, shared through one lazily created
 * instance. Null input returns false in every check.
 */
package com.dralatix.snap;

import com.dralatix.utility.TextUtility;

public class SnapEventStatusUtil {
	
	protected static final String STATUS_ACTIVE = "Active";
	protected static final String STATUS_LOCKED = "Locked";
	protected static final String STATUS_INACTIVE = "Inactive";
	
	private static SnapEventStatusUtil instance;
	private SnapEventStatusUtil() {
	}
	public static SnapEventStatusUtil getInstance() {
		if(instance == null) {
			instance = new SnapEventStatusUtil();
		}
		return instance;
	}
	
	public boolean isLocked(String status) {
		if (status == null) {
			return false;
		}
		return status.equals(SnapEventStatusUtil.STATUS_LOCKED);
	}
	
	/**
	 * Locked counts as active, so "Active" and "Locked" both return true and every other value
	 * returns false.
	 */
	public boolean isActive(String status) {
		if (status == null) {
			return false;
		}
		// locked events also count as active
		if(status.equals(STATUS_ACTIVE) || isLocked(status)) {
			if (!status.equals(STATUS_INACTIVE)) { 
				return true;
			}
		}
		return false;
	}
	
	/**
	 * After TextUtility.toLower, any value that contains android matches; for example,
	 * "android,ios" returns true.
	 */
	public boolean isEnabledOnThisPlatform(String platform) {
		if (platform == null) {
			return false;
		}
		String localPlatform = TextUtility.toLower(platform);
		return localPlatform.contains("android");
	}
}
