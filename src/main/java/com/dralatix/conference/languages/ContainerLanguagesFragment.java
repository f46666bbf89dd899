/*
 * Container variant that builds its language list locally from the event's locale map instead of
 * fetching it. Each key is wrapped in a QMLocale with its mapped value, so the base class always
 * binds in QMLocale mode. Taps switch the event's locale through the base class's quick-event
 * path, depending on the "containerSettingLanguage" and "containerLanguageSelectCannotSkip"
 * arguments.
 */
package com.dralatix.conference.languages;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference13.R;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class ContainerLanguagesFragment extends AvailableLanguagesListFragment {

	public static final String TAG = ContainerLanguagesFragment.class.getName();

	/**
	 * No network request here; the list comes only from the locale map.
	 */
	@Override
	public void getLanguages() {
		bindListViewContents();
	}

	@Override
	protected boolean providesOptionsMenu() {
		// The options menu is withheld when the language choice cannot be skipped.
		return getArguments().getBoolean("containerLanguageSelectCannotSkip") ? false : true;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// do nothing
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean result;
		switch (item.getItemId()) {
			case R.id.refresh:
				// Refresh still uses the base class's network fetch, whose callback replaces
				// mLocales.
				super.getLanguages();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void bindListViewContents() {

		if (mLangs == null || mLangs.isEmpty()) {
			mLangs = new ArrayList<>();
			for (String lang : getQMQuickEvent().getLocales().keySet()) {
				mLangs.add(lang);
			}
		}

		// Filling mLocales before the base bind makes it take the QMLocale branch instead of the
		// key branch.
		if (mLocales == null) {
			mLocales = new ArrayList<>();
			for (int ii = 0; ii < mLangs.size(); ii++) {
                QMLocale locale = new QMLocale(mLangs.get(ii), getQMQuickEvent().getLocales().get(mLangs.get(ii)));
				mLocales.add(locale);
			}
		}

		super.bindListViewContents();
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ActivityUtility.isOnlineForAction(mContext)) {
					// && binds tighter than ||, so with cannotSkip true every online tap switches,
					// even on the already selected locale; otherwise a tap switches only when
					// containerSettingLanguage is true and the locale differs.
					if (getArguments().getBoolean("containerSettingLanguage") && isLanguageChangeNeeded(position) || getArguments().getBoolean("containerLanguageSelectCannotSkip")) {
						localeSelectedForQuickEvent(position);
					}
				}
			}
		};
	}
}
