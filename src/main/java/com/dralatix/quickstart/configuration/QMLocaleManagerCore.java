/*
 * Stores each app's selected and candidate locale in shared preferences, under keys made of a
 * prefix followed by the app id. getSelectedLocale falls back from the stored selection to the
 * candidate and then to en_US, logging a warning in that last case, so it never returns an empty
 * value. getQuickEventSelectedLocale returns only the stored selection. getLocaleName uses a fixed
 * table for known codes and otherwise the language's own name from java.util.Locale.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class knows about java Locale, displayname and about language localing shortcuts ex: "zh_CN".
 */
public class QMLocaleManagerCore extends QMBaseLocaleManager {
	private QMSharedPreferenceManager qpSharedPreference;

	public QMLocaleManagerCore(Context context, QMContext qmContext) {
		super(qmContext);
		qpSharedPreference = new QMSPManagerImpl(context);
	}

	@Override
	public String getSelectedLocale() {
		// For app id "abc" the key is "selectedLocaleabc"; the candidate uses
		// "candidateLocaleabc".
		final String selectedLocaleId = getSnapLocaleIdentifier("selectedLocale", getQMContext().getAppId());
		String locale = qpSharedPreference.getStringSharedPreferences(selectedLocaleId, "");
		if (TextUtils.isEmpty(locale)) {
			locale = getCandidateLocale();
		}

		if (TextUtils.isEmpty(locale)) {
			locale = LOCALE_DEFAULT;
			QL.with(getQMContext(), this).key("Locale").w(String.format("Locale for %s was not found and defaulted to %s", getQMContext().getAppId(), locale));

		}
		return locale;
	}
	
	@Override
	public String getQuickEventSelectedLocale() {
		final String selectedLocaleId = getSnapLocaleIdentifier("selectedLocale", getQMContext().getAppId());
		String locale = qpSharedPreference.getStringSharedPreferences(selectedLocaleId, "");
		return locale;
	}

	@Override
	public void setSelectedLocale(String locale) {
		qpSharedPreference.putStringSharedPreferences(getSnapLocaleIdentifier("selectedLocale", getQMContext().getAppId()), locale);
	}

	@Override
	public String getSelectedLanguage() {
		// Takes the part before the first underscore, e.g. "zh_CN" gives "zh"; a code without an
		// underscore is returned whole.
		String language = getSelectedLocale().split("_")[0];
		return language;
	}

	@Override
	public void setCandidateLocale(String locale) {
		qpSharedPreference.putStringSharedPreferences(getSnapLocaleIdentifier("candidateLocale", getQMContext().getAppId()), locale);
	}

	@Override
	public String getCandidateLocale() {
		return qpSharedPreference.getStringSharedPreferences(getSnapLocaleIdentifier("candidateLocale", getQMContext().getAppId()), "");
	}

	/**
	 * Static table shared by every instance; lookups need the exact code, e.g. "zh_HANT" but not
	 * "zh_TW".
	 */
	private static HashMap<String, String> LOCALE_LANGUAGE_MAP = new HashMap<String, String>();

	static {
		LOCALE_LANGUAGE_MAP.put("de_DE", "Deutsch");
		LOCALE_LANGUAGE_MAP.put("en_CA", "English (Canada)");
		LOCALE_LANGUAGE_MAP.put("en_US", "English (US)");
		LOCALE_LANGUAGE_MAP.put("es_ES", "Español");
		LOCALE_LANGUAGE_MAP.put("fr_CA", "Français (Canada)");
		LOCALE_LANGUAGE_MAP.put("fr_FR", "Français (France)");
		LOCALE_LANGUAGE_MAP.put("it_IT", "Italiano");
		LOCALE_LANGUAGE_MAP.put("ja_JP", "日本語");
		LOCALE_LANGUAGE_MAP.put("ko_KR", "한국어");
		LOCALE_LANGUAGE_MAP.put("pt_BR", "Português");
		LOCALE_LANGUAGE_MAP.put("ru_RU", "Russian");
		LOCALE_LANGUAGE_MAP.put("tr_TR", "Turkish");
		LOCALE_LANGUAGE_MAP.put("zh_CN", "简体中文");
		LOCALE_LANGUAGE_MAP.put("zh_HANT", "繁體中文");

	}

	@Override
	public String getLocaleName(String locale) {
		String localeName;
		if (LOCALE_LANGUAGE_MAP.containsKey(locale)) {
			localeName = LOCALE_LANGUAGE_MAP.get(locale);
		} else {
			// For an unlisted code such as "sv_SE", only "sv" is used, and the name is given in
			// that language itself with its first letter capitalised.
			Locale l = new Locale(locale.split("_")[0]);
			localeName = l.getDisplayLanguage(l);
			localeName = TextUtility.capitalizeFirstLetter(localeName);
		}
		return localeName;
	}

	private String getSnapLocaleIdentifier(String localeIdentifier, String appId) {
		// Joined without a separator, so an empty app id gives just the prefix as the key.
		return localeIdentifier + appId;
	}
	
}
