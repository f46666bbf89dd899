package com.dralatix.quickstart.configuration;

/**
 * Adds setters for selected and candidate locales to the read-only locale queries.
 */
public interface QMLocaleManager extends QMLocaleAccessor {
	
	public String LOCALE_DEFAULT = "en_US";

	void setSelectedLocale(String locale);
	String getSelectedLanguage();
	void setCandidateLocale(String locale);
	String getCandidateLocale();

}
