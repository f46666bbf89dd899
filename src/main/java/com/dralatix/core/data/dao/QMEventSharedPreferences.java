/*
 * Values of any type share one text column: an int 5 becomes "5" and a boolean becomes "true", so
 * a setting written by one typed setter can be read by another getter when its text parses.
 */
package com.dralatix.core.data.dao;

/**
 * Key/value settings of one event (or of the container), kept in its database. Every value is
 * stored as text under its setting id; the typed getters parse it back.
 */
public interface QMEventSharedPreferences {

	public void setStringValue(String settingId, String value);

	public void setIntValue(String settingId, int value);

	public void setLongValue(String settingId, long value);

	public void setBooleanValue(String settingId, boolean value);

	/**
	 * @return the value, or null when the setting does not exist
	 */
	public String getStringValue(String settingId);

	/**
	 * In SettingsDAOImpl the default is returned only when the setting is missing; a stored empty
	 * text comes back as is.
	 */
	public String getStringValue(String settingId, String defaultStringValue);

	/**
	 * @return the value, or -1 when the setting does not exist or is not a number
	 */
	public int getIntValue(String settingId);

	/**
	 * In SettingsDAOImpl the default is used when the setting is missing, empty or fails to parse.
	 */
	public int getIntValue(String settingId, int defaultIntValue);

	/**
	 * @return the value, or -1 when the setting does not exist or is not a number
	 */
	public long getLongValue(String settingId);

	public long getLongValue(String settingId, long defaultLongValue);

	/**
	 * @return true only when the stored value is "true"
	 */
	public boolean getBooleanValue(String settingId);

	public boolean getBooleanValue(String settingId, boolean defaultBooleanValue);
}
