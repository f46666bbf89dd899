/*
 * Supplies the entry point for a share-by-email feature. getMainViewIntent is the only hook that
 * produces anything: it targets TellAFriendActivity and attaches the extras from prepareBundle.
 * The detail, fragment and search hooks return null, and setup, refresh and tearDown do nothing,
 * so the component holds no state beyond its base class. The static name and key accessors expose
 * fixed constants.
 */
package com.dralatix.conference.tellafriend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.tellafriend.view.TellAFriendActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMTellAFriendComponent extends QMComponentBase {

	private static final String COMPONENT_NAME = "TellAFriend";
	private static final String COMPONENT_KEY = "tell-a-friend";

	public static String getComponentName() {
		return COMPONENT_NAME;
	}
	public static String getComponentKey() {
		return COMPONENT_KEY;
	}

	public QMTellAFriendComponent(Context ctx, QMQuickEvent quickevent) {
		super(ctx, quickevent);
	}

	@Override
	public void setup(Context ctx) {

	}

	@Override
	public void onPostSetup(Context ctx) {
		super.onPostSetup(ctx);
	}

	@Override
	public void tearDown() {

	}

	@Override
	public void refresh() {

	}

	@Override
	public void refresh(QMCallback callback) {

	}

	@Override
	public Intent getDetailIntent(Context context, QMObject qmObject) {
		return null;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		return null;
	}

	@Override
	public Intent getMainViewIntent(Context ctx) {
		// The activity is started with the component's prepared bundle as extras.
		Intent aIntent = new Intent(ctx, TellAFriendActivity.class);
		aIntent.putExtras(prepareBundle(ctx));
		return aIntent;
	}
	
	@Override
	public QMFragment getMainFragment(Bundle extras) {
		// No fragment form exists, so this component can only be opened as an activity, through
		// getMainViewIntent.
		return null;
	}
	
	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}
}
