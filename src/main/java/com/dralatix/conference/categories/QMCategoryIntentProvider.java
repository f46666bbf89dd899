/*
 * Contract for building the intents and fragments used for the main view, search and list-row
 * clicks; each prepare method receives the caller's default target and returns the one to use.
 */
package com.dralatix.conference.categories;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.qmactivity.QMFragment;

public interface QMCategoryIntentProvider {
	public Intent prepareMainViewIntent(Intent intent);
	public QMFragment prepareMainFragment(Bundle args, QMFragment fragment);
	public Intent prepareSearchIntent(Context context, Class searchActivityClass);
	public Intent prepareOnListItemClickedIntent(Context c, int p, long id, Cursor cursor, Intent detailsIntent, Intent categoryIntent);
    public Fragment prepareOnListItemClickedFragment(Context c, int p, long id, Cursor cursor, Fragment detailsFragment, Fragment categoryFragment);
}
