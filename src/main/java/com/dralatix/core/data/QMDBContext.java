/*
 * Adds a locale to QMContext's app id so that two locales of the same app are told apart; the
 * locale can be changed in place through setLocale, which returns this for chaining.
 */
package com.dralatix.core.data;

import android.text.TextUtils;

import com.dralatix.core.QMContext;

/**
 * Identifies the databases of one app in one locale: the app id picks the event folder and the
 * locale picks the ConferenceDB file within it.
 */
public class QMDBContext extends QMContext {

	private String mLocale;

	public QMDBContext(String appId, String locale) {
		super(appId);
		this.mLocale = locale;
	}

	public String getLocale() {
		return mLocale;
	}

	public QMDBContext setLocale(String locale) {
		this.mLocale = locale;
		return this;
	}

	/**
	 * Equal when the app ids are equal as QMContext compares them and the locales are equal, a
	 * null locale matching only a null locale.
	 */
	@Override
	public boolean equals(Object o) {
		boolean val = false;
		// instanceof also rejects null and a bare QMContext, so a plain QMContext with the same
		// app id is not equal to this one.
		if (o instanceof QMDBContext && super.equals(o)) {
			val = TextUtils.equals(mLocale, ((QMDBContext) o).getLocale());
		}
		return val;
	}
}
