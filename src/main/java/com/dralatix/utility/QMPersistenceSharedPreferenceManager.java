package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A shared preference manager whose data is not wiped by {@link #clear()}.
 */
public class QMPersistenceSharedPreferenceManager extends QMSPManagerImpl {

    /**
     * Kept in a separate preferences file from the manager's other data, so clearing that data
     * does not touch it.
     */
    static final String PREF_NAME = "persistentSP";

    SharedPreferences mSharedPreferences;

    private Context mContext;

    public QMPersistenceSharedPreferenceManager(Context context) {
        super(context, PREF_NAME);
        mContext = context;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        // Created lazily and cached; it always resolves to the same named preferences file in
        // private mode.
        if (mSharedPreferences != null) {
            return mSharedPreferences;
        } else {
            mSharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return mSharedPreferences;
        }
    }

    /**
     * Overridden so not to wipe data.
     */
    @Override
    public void clear() {
        // Does nothing
    }

}
