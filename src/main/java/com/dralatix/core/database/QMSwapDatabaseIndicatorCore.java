/*
 * Implements the swap mark as one long preference per locale, written through the shared
 * preference manager with the dbContext passed along for the app. Marking writes the timestamp,
 * unmarking removes the key, and the presence of the key alone answers isSwapDBAvailable.
 */
package com.dralatix.core.database;

import android.content.Context;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceDeepManager;

import javax.inject.Inject;

/**
 * Keeps the mark in the shared preferences, under the app id and a key holding the locale, so it
 * survives a restart between the download and the swap.
 */
public class QMSwapDatabaseIndicatorCore implements QMSwapDatabaseIndicator {

	static final String SWAP_DB_NEW_VINTAGE_TIMESTAMP_KEY = "swapDBNewVintageTimestamp_";

	private final QMSharedPreferenceDeepManager mSPManager;

	@Inject
	public QMSwapDatabaseIndicatorCore(Context context) {
		mSPManager = new QMSPManagerImpl(context);
	}

	private String getKey(QMDBContext dbContext) {
		// For the locale en_US the key is "swapDBNewVintageTimestamp_en_US"; the app id part comes
		// from handing dbContext to the manager.
		return SWAP_DB_NEW_VINTAGE_TIMESTAMP_KEY + dbContext.getLocale();
	}

	@Override
	public void markSwapDBNewVintageTimestamp(QMDBContext dbContext, long vintageTimestamp) {
		mSPManager.putLongSharedPreferences(dbContext, getKey(dbContext), vintageTimestamp);
	}

	@Override
	public void unmarkSwapDBNewVintageTimestamp(QMDBContext dbContext) {
		mSPManager.removeKey(dbContext, getKey(dbContext));
	}

	@Override
	public boolean isSwapDBAvailable(QMDBContext dbContext) {
		// Tests presence, not value, so a mark of 0 still counts as available while
		// getSwapDBNewVintageTimestamp reports 0, the same as no mark.
		return mSPManager.containsKey(dbContext, getKey(dbContext));
	}

	@Override
	public long getSwapDBNewVintageTimestamp(QMDBContext dbContext) {
		return mSPManager.getLongSharedPreferences(dbContext, getKey(dbContext), 0);
	}
}
