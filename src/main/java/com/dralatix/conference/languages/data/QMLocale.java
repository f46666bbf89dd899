/*
 * Holds an immutable pair of display name and locale code, built either directly or from one JSON
 * entry. getSystemLocale gives the device's own locale in the same code form, so it can be
 * compared with event locale codes.
 */
package com.dralatix.conference.languages.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * One selectable language: its display name (e.g. "English") and its locale code (e.g. "en_US").
 * Lists show the display name, through toString.
 */
public class QMLocale {

    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_LOCALE = "locale";

    private final String language;
    private final String locale;

    public QMLocale(String language, String locale) {
        this.language = language;
        this.locale = locale;
    }

    /**
     * Reads one entry of the server's locale list, e.g. {"language":"English","locale":"en_US"};
     * throws when the entry has no locale.
     */
    public QMLocale(JSONObject jsonObject) throws JSONException {
        this.locale = jsonObject.getString(KEY_LOCALE);
        // locale is read first because it is the fallback when language is missing:
        // {"locale":"fr_FR"} gives language "fr_FR".
        this.language = jsonObject.optString(KEY_LANGUAGE, locale);
    }

    public String getLanguage() {
        return language;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * The device locale in the form the event locales use, language and country joined by "_",
     * e.g. "en_US".
     */
    public static String getSystemLocale() {
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    @Override
    public String toString() {
        return language;
    }
}
