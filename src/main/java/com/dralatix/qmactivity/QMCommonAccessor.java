package com.dralatix.qmactivity;

import android.content.Context;

import com.dralatix.quickstart.configuration.AppComponentAccessor;

import javax.inject.Inject;

public class QMCommonAccessor {

	@Inject
	QMCommonActions mQMCommon; 

	/**
	 * The common actions component is fetched from the app component and kept for getQMCommon.
	 */
	public QMCommonAccessor(Context context) {
		AppComponentAccessor appComponentAccessor = new AppComponentAccessor(context);
		mQMCommon = appComponentAccessor.getAppComponent().getCommonActions();
	}

	public QMCommonActions getQMCommon() {
		return mQMCommon;
	}

}
