/*
 * Loads, in the background, a map of social status objects for the provider's target component by
 * asking the provider's social component. It keeps the last delivered map so that a restarted
 * loader can reuse it. The helper's size decides whether that cached map is redelivered or a fresh
 * load is forced.
 */
package com.dralatix.conference.social.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.utility.ActivityUtility;

import java.util.Map;

public class QMSocialListLoader extends AsyncTaskLoader<Map<String, QMSocialStatusObject>> {

	private Map<String, QMSocialStatusObject> mObject;
	private QMSocialListLoaderHelper mLoaderHelper;
	private QMSocialListLoaderProvider mProvider;

	public QMSocialListLoader(Context context, QMSocialListLoaderHelper loaderHelper, QMSocialListLoaderProvider socialListLoaderProvider  ) {
		super(context);
		this.mLoaderHelper = loaderHelper;
		this.mProvider = socialListLoaderProvider;
	}

	@Override
	public Map<String, QMSocialStatusObject> loadInBackground() {
		// Yields null, not an empty map, when there is no provider, no social component or no
		// network connection.
		if(mProvider != null && mProvider.getSocialComponent() != null && ActivityUtility.isOnline(getContext())){
			return mProvider.getSocialComponent().initSocialStatusForObjects(mProvider.getTargetComponentName(), null);
		}
		return null;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		if (takeContentChanged()) {
			forceLoad();
		} else if (mObject != null) {
			// A cached map is redelivered only while the helper reports at least one status for
			// the component. A size of 0 forces a fresh load instead.
			int size = mLoaderHelper.getSize();
			if(size > 0){
				deliverResult(mObject);	
			} else {
				forceLoad();
			}
		} else {
			forceLoad();
		}
	}

	@Override
	public void deliverResult(Map<String, QMSocialStatusObject> data) {
		// Cached even while stopped, so that the next onStartLoading can hand it out.
		mObject = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
	}
}
