/*
 * Logs a user in to an event silently, using the container app's stored credentials, and shows the
 * event's splash image and a progress bar instead of a form. When the loader finishes, it compares
 * the last logon time of the container user with that of the event user. If the container logon is
 * at least as recent and the device is online, it logs on with the container's username and SSO
 * token. Offline, it resets the current event and restarts the startup flow.
 */
package com.dralatix.conference.logon.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class EventSilentLogonFragment extends LogonFragment {

	QMLogonComponent mLogonComponent;

	public static EventSilentLogonFragment newInstance(Bundle bundle) {
		EventSilentLogonFragment frag = new EventSilentLogonFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// The cast requires the component to be a QMLogonComponent; any other type throws
		// ClassCastException here.
		mLogonComponent = (QMLogonComponent) qmComponent;
	}
	
	@Override
	protected void onHandlerLoaderComplete() {
		
		QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
		String containerUserAttendeeID = containerQuickEvent.getQMUserManager().getUserAttendeeId();
		String quickEventUserAttendeeID = getQMQuickEvent().getQMUserManager().getUserAttendeeId();

		// Uses >=, so equal times also trigger the logon: container 200 against event 100 logs on,
		// container 100 against event 200 does nothing.
		if (containerQuickEvent.getLastLogonTime(containerUserAttendeeID) >= getQMQuickEvent().getLastLogonTime(quickEventUserAttendeeID)) {

			TextUtility.setViewVisibility(mListLoadingProgressBar, View.VISIBLE);
			TextUtility.setViewVisibility(mListView, View.GONE);

			android.widget.Adapter qAdapter = mLoaderHelper.getAdapter();
			if (qAdapter != null) {
				setLoadingProgressBarVisible(false);
			}

			// Assumes the detail helper set up by the base class is a LogonFragmentHelper; its
			// callback updates the UI with the result of the logon.
			LogonFragmentHelper viewHelper = (LogonFragmentHelper) mDetailViewFragmentHelper;
			
			if(ActivityUtility.isOnlineForAction(mContext) ) {
				mLogonComponent.logOn(mContext, viewHelper.updateUICallback(mContext, LogonNetworkHelper.TYPE.QP),
						qmMultiEventManager.getContainerQuickEvent().getQMUserManager().getUserUsername(),
						qmMultiEventManager.getContainerQuickEvent().getQMUserManager().getUserAuthenticationSSOToken(),
						true, null);
			} else {
				getMultiEventManager().resetCurrentSnapEvent();
				Intent intent = new Intent(mContext, AppStartupFlowActivity.class);
				// CLEAR_TOP brings an existing startup activity forward and removes the activities
				// above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}

	}
	
    @Override
    protected void styleViews() {
		// The list is hidden and the progress bar shown from the first styling pass, so no form
		// flashes before the silent logon runs.
		TextUtility.setViewVisibility(mListLoadingProgressBar, View.VISIBLE);
		TextUtility.setViewVisibility(mListView, View.GONE);
		
		ImageView splashScreenButton = (ImageView) mView.findViewById(R.id.mainBackground);
		
        Drawable drawable = qmQuickEvent.getSplash();
        if (drawable != null) {
            splashScreenButton.setBackgroundDrawable(drawable);
        }
    }
    @Override
    protected int getFragmentLayout() {
        return R.layout.event_silent_login_fragment;
    }

}
