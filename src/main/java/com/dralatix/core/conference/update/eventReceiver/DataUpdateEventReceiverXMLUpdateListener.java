/*
 * Rebuilds the XML-driven services through the multi-event manager whenever any data update
 * completes, on the activity's UI thread. The stored QMContext given to the constructor is the one
 * used for the rebuild.
 */
package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.squareup.otto.Subscribe;

public class DataUpdateEventReceiverXMLUpdateListener extends DataUpdateEventBusReceiverBase{

	Activity mActivity;
	QMMultiEventManager mEventManager;
	QMContext mQMContext;

	public DataUpdateEventReceiverXMLUpdateListener(Activity activity,
			QMMultiEventManager multiEventManager, QMDBContext dBContext, QMContext context) {
		super(dBContext);
		mActivity = activity;
		mEventManager = multiEventManager;
		mQMContext = context;
	}

	@Override
	@Subscribe
	public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
		// There is no check of the update type or database context here, so every completion event
		// on the bus causes a reparse, including events for other contexts.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEventManager.reparseXMLServices(mActivity, mQMContext);
			}
		});
	}

}
