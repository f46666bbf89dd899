package com.dralatix.quickstart.configuration;

/**
 * Read-only locale queries: effective and raw selected locale, plus display names.
 */
public interface QMLocaleAccessor {

	String getSelectedLocale();

	String getQuickEventSelectedLocale();

	String getLocaleName(String locale);

}
