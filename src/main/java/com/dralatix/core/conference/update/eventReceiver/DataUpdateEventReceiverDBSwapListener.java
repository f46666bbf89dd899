/*
 * Swaps in the newly downloaded database after a full data update finishes for this receiver's own
 * database context. The swap is posted to the activity's UI thread, and
 * swapDatabaseIfTimestampAvailable decides whether a swap actually happens.
 */
package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;

import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.squareup.otto.Subscribe;

public class DataUpdateEventReceiverDBSwapListener extends DataUpdateEventBusReceiverBase{

	Activity mActivity;
	QMDatabaseManager mDatabaseManager;

	public DataUpdateEventReceiverDBSwapListener(Activity Activity,
			QMDatabaseManager databaseManager, QMDBContext dBContext) {
		super(dBContext);
		mActivity = Activity;
		mDatabaseManager = databaseManager;
	}

	@Override
	@Subscribe
	public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
		// Both conditions must hold: an update of any type other than full, or one finishing for
		// another database context, is ignored. Calling equals on the constant means a null
		// updateType simply yields false.
		if(DataUpdateCheckUpdateType.full.equals(event.updateType) && getDBContext().equals(event.qmContext)) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDatabaseManager.swapDatabaseIfTimestampAvailable(getDBContext());
				}
			});
		}
	}
}
