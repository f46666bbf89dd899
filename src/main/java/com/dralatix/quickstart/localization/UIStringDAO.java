package com.dralatix.quickstart.localization;

/**
 * Reads the localized UI strings of an event.
 */
public interface UIStringDAO {

	/**
	 * @return the text stored for the key in the selected locale, or null when there is none.
	 */
	String getValue(String key);
}
