package com.dralatix.conference.beacons.model;

/**
 * Distance bands in ascending order. The ordinals matter: a lower ordinal means closer.
 */
public enum DetectionRange {
	IMMEDIATE(0.5),
	NEAR(3),
	/**
	 * NaN as the upper bound means parse never compares against FAR and uses it as the catch-all.
	 */
	FAR(Double.NaN);
	
	double value;
	
	private DetectionRange(double value) {
		this.value = value;
	}
	
	public double value() {
		return value;
	}
	
	public static DetectionRange parse(double distance) {
		// Example: 0.2 gives IMMEDIATE, 1.0 gives NEAR, and 5 gives FAR. NaN also gives FAR,
		// because every comparison with NaN is false.
		return distance < IMMEDIATE.value ? IMMEDIATE : distance < NEAR.value ? NEAR : FAR;		
	}
	
	public static DetectionRange parse(String value) {
		for (DetectionRange r : DetectionRange.values()) {
			// Case-insensitive, so "near" and "NEAR" both match. Null or unknown text throws.
			if (r.name().equalsIgnoreCase(value)) {
				return r;
			}
		}
		throw new IllegalArgumentException("No such detection range " + value);
	}
	
	public boolean isEntering(DetectionRange oldDetection, DetectionRange newDetection) {
		// Entering means the new reading is within this range and no farther than the old one. A
		// null old reading counts as entering.
		return ordinal() >= newDetection.ordinal() && (oldDetection == null || newDetection.ordinal() <= oldDetection.ordinal());
	}
	
	public boolean isExiting(DetectionRange oldDetection, DetectionRange newDetection) {
		// Exiting means the old reading was within this range and the new one is beyond it. A null old
		// reading never counts as exiting.
		return oldDetection != null && oldDetection.ordinal() <= ordinal() && newDetection.ordinal() > ordinal();
	}
}
