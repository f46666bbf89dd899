/*
 * Sends the user to MandatoryUpdateActivity when the app is reported archived or a forced upgrade
 * is required, then finishes the current activity. Both handlers build the same intent. It carries
 * the container app id from the activity's multi-event manager under "snapEventAppId", with
 * new-task and clear-top flags. The constructor casts the given Activity to
 * QMActionBarFragmentActivity, so passing any other activity type throws ClassCastException there.
 */
package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateForceUpgradeEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.squareup.otto.Subscribe;

public class DataUpdateEventReceiverChecker extends DataUpdateEventBusReceiverBase {

	private QMActionBarFragmentActivity mActivity;

	public DataUpdateEventReceiverChecker(Activity iActivity, QMDBContext qmdbContext) {
		super(qmdbContext);
		// The cast is needed for getMultiEventManager(), which both handlers call to read the
		// container app id.
		mActivity = (QMActionBarFragmentActivity)iActivity;
	}

	@Override
	public void registerToListenForEvents() {
		QMEventBus.getInstance().register(this);
	}

	@Override
	public void unregisterToListenForEvents() {
		QMEventBus.getInstance().unregister(this);
	}

	@Override
	@Subscribe
	public void onDataUpdateArchivedStatusEvent(OnDataUpdateAppArchivedEvent event){
		Intent archivedScreenIntent = new Intent(mActivity, MandatoryUpdateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("snapEventAppId", mActivity.getMultiEventManager().getContainerAppId());
		archivedScreenIntent.putExtras(bundle);
		// CLEAR_TOP makes an existing MandatoryUpdateActivity in the task come forward with the
		// activities above it closed, instead of stacking a second copy.
		archivedScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(archivedScreenIntent);
		// Finishing after the start takes this activity off the back stack, so Back does not
		// return to a screen whose data is archived or outdated.
		mActivity.finish();
	}

	@Override
	@Subscribe
	public void onDataUpdateForceUpgradeEvent(OnDataUpdateForceUpgradeEvent event){
		Intent archivedScreenIntent = new Intent(mActivity, MandatoryUpdateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("snapEventAppId", mActivity.getMultiEventManager().getContainerAppId());
		archivedScreenIntent.putExtras(bundle);
		archivedScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(archivedScreenIntent);
		mActivity.finish();
	}
}
