package com.dralatix.qmactivity;

import android.content.Context;

import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.utility.QMSharedPreferenceManager;

/**
 *	Gives classes that do not subclass Activity a reference to the
 *	QMSharedPreferenceManager of the app component.
 */
public class QMSharedPreferenceManagerAccessor {

	QMSharedPreferenceManager mSPManager;
	
	public QMSharedPreferenceManagerAccessor(Context context){
		AppComponentAccessor accessor = new AppComponentAccessor(context);
		mSPManager = accessor.getAppComponent().getSPManager();
	}
	
	public QMSharedPreferenceManager getSharedPreferenceManager(){
		return mSPManager;
	}
}
