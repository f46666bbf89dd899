package com.dralatix.qmactivity;

import android.content.Context;

import com.dralatix.quickstart.configuration.AppComponentAccessor;

import javax.inject.Inject;

public class QMCommonAccessor {

	@Inject
	QMCommonActions mQMCommon; 

	/**
	 * The common actions component is fetched but never injected here, so getQMCommon returns null
	 * unless something else injects this instance.
	 */
	public QMCommonAccessor(Context context) {
		AppComponentAccessor appComponentAccessor = new AppComponentAccessor(context);
		appComponentAccessor.getAppComponent().getCommonActions();
	}

	public QMCommonActions getQMCommon() {
		return mQMCommon;
	}

}
