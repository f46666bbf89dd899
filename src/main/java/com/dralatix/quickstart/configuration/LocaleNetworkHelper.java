/*
 * Fetches locales asynchronously: getAvailableLocales reports through its callback, and
 * getLoadedLocales then returns the list that fetch stored.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.languages.data.QMLocale;

import java.util.ArrayList;

/**
 * Fetches the list of locales the server offers; getLoadedLocales returns the last list fetched.
 */
public interface LocaleNetworkHelper {
    void getAvailableLocales(QMCallback<Boolean> callback);

    ArrayList<QMLocale> getLoadedLocales();
}
