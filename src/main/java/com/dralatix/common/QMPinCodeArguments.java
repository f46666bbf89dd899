package com.dralatix.common;

import java.io.Serializable;

/**
 * Common Arguments class for PinCodeFragment UI components used to perform code submission.  
 * 
 * @see QMPinCodeComponent
 */
public class QMPinCodeArguments implements Serializable {
	/**
	 * Holds the raw user entry. The component treats null or "" as empty and shows an alert
	 * instead of submitting.
	 */
	public String pin;
	
	/**
	 * This class implements Serializable, so any subclass fields must also be serializable to
	 * survive being passed around.
	 */
	public QMPinCodeArguments(String pin) {
		this.pin = pin;
	}
}
