/*
 * Gates startup on two stored preference flags: an archived-app flag tied to the installed version
 * code, and a one-shot forced-upgrade flag. When either applies, accept launches
 * MandatoryUpdateActivity for result under request code ID. Otherwise, and after any result from
 * that activity, startup continues to ContainerCheckOnline.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import io.reactivex.functions.Consumer;

/**
 * If the container is archived or upgrade required it will display a mandatory upgrade required activity
 *
 */
public class ArchivedCheckEvent<E> extends QMStartupEventBase<E> {

	/**
	 * Request code for the mandatory update activity.
	 */
	public static final int ID = 103;
	QMSharedPreferenceManager mSPManager;

	public ArchivedCheckEvent(Context context,
							  QMMultiEventManager qmEventManager, StartupRunner startupRunner) {
		super(context, qmEventManager, startupRunner);
		mSPManager = new QMSPManagerImpl(context);
	}

	@Override
	public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle b) {
		// The result is not checked; startup always continues to the online check.
		RxBus.getInstance().register(ArchivedCheckEvent.class, new Consumer<ArchivedCheckEvent>() {
			@Override
			public void accept(ArchivedCheckEvent e) throws Exception {
				getStartupRunner().call(AppStartupEvents.ContainerCheckOnline);
			}
		});
		return this;
	}

	@Override
	public boolean shouldStart() {
		// shouldStart has side effects: it removes preference keys, so a second call can return
		// false after a first call returned true.
		boolean shouldStart = false;
		if (mSPManager.getBooleanSharedPreferences("archivedApp", false)) {
			shouldStart = true;
			// A missing version defaults to -1. For example, stored 40 with installed 41 clears
			// the archive keys and skips the screen, and installed 40 keeps it. With no stored
			// version, any installed code of 0 or more clears it.
			int version = mSPManager.getIntSharedPreferences("archivedVersion", -1);
			PackageInfo pInfo = null;
			try {
				pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			int versionCode = pInfo.versionCode;
			if (versionCode > version) {
				mSPManager.removeKey("archivedVersion");
				mSPManager.removeKey("archivedApp");
				mSPManager.removeKey("archivedAppUpdateUrl");
				mSPManager.removeKey("forcedUpgrade");
				shouldStart = false;
			}
		} else {
			// The forced-upgrade flag is consumed on read: its keys are removed right away, so the
			// screen is triggered once per time the flag is set.
			if (mSPManager.getBooleanSharedPreferences("forcedUpgrade", false)) {
				shouldStart = true;
				mSPManager.removeKey("archivedAppUpdateUrl");
				mSPManager.removeKey("forcedUpgrade");
			}
		}
		return shouldStart;

	}

	@Override
	public void accept(E eState) throws Exception {
		if (shouldStart()) {
			Intent intentActivity = new Intent(getContext(), MandatoryUpdateActivity.class);

			Bundle extras = new Bundle();
			extras.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
			intentActivity.putExtras(extras);
			// NEW_TASK allows the start from a non-activity context, and CLEAR_TOP removes
			// activities above an existing instance of the update screen.
			intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getStartupRunner().startActivityForResult(intentActivity, ID);
		} else {
			getStartupRunner().call(AppStartupEvents.ContainerCheckOnline);
		}
	}
}
