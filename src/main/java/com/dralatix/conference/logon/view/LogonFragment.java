/*
 * Logon screen fragment that reports multi-event and SSO state, opens the create-password and
 * change-password screens, and handles their results. It styles its background separately when the
 * app uses container login.
 */
package com.dralatix.conference.logon.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;

public class LogonFragment extends LogonBaseFragment{
	
	public static final String TAG = LogonFragment.class.getName();
	
	/**
	 * onActivityResult copies these arguments into its returned intent and reads "loginCallback"
	 * from them.
	 */
	public static LogonFragment newInstance(Bundle bundle){
		LogonFragment frag = new LogonFragment();
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}

	@Override
	public boolean isMultiEvent() {
		// True only when a multi-event manager exists and its container quick event has the
		// container enabled.
		if(qmMultiEventManager != null && qmMultiEventManager.getContainerQuickEvent().isContainerEnabled()){
			return true;
		}
		return false;
	}
	
	public boolean isSSOConfigured() {
		// A missing SSO component counts as not configured.
		QMSingleSignOnComponent ssoComponent = (QMSingleSignOnComponent) qmQuickEvent.getQMComponentsByKey().get(QMSingleSignOnComponent.getComponentKey());
		return ssoComponent != null ?  ssoComponent.isConfigured() : false;
	}
	
	/**
	 * Both password screens use the same request code; they differ only in the request type extra
	 * and the title.
	 */
	public void createPassword() {
		QMLogonComponent logONComp = qmQuickEvent.getQMUserManager().getLogOnComponent();
		Intent intent = logONComp.getPasswordRequestIntent(mContext);
		intent.putExtra("p4ssw0rdRequestType", QMLogonComponent.CREATE_P4SSW0RD);
		intent.putExtra("activity_title", localer.getString(L.LABEL_CREATE_PASSWORD_TITLE));
		startActivityForResult(intent, QMLogonComponent.PASSWORD_REQUEST_REQUEST_CODE);
	}

	public void changePassword() {
		QMLogonComponent logONComp = qmQuickEvent.getQMUserManager().getLogOnComponent();
		Intent intent = logONComp.getPasswordRequestIntent(mContext);
		intent.putExtra("p4ssw0rdRequestType", QMLogonComponent.RESET_P4SSW0RD);
		intent.putExtra("activity_title", localer.getString(L.LABEL_UPDATE_PASSWORD_TITLE));
		startActivityForResult(intent, QMLogonComponent.PASSWORD_REQUEST_REQUEST_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Equal to Activity.RESULT_OK. Results other than OK are dropped here and are not passed
		// to the parent class.
		final int RESULT_OK = -1;
		if (resultCode == RESULT_OK) {
			Intent returnIntent = new Intent();
			returnIntent.putExtras(getArguments());
			if (requestCode == QMLogonComponent.PASSWORD_CHANGE_REQUEST_CODE) {
				// The logon callback gets code 0 with no data before the activity result is set.
				ResultReceiver callBack = (ResultReceiver) getArguments().getParcelable("loginCallback");
	    		if (callBack != null) {
	    			callBack.send(0, null);		
				}
	    		getActivity().setResult(RESULT_OK, returnIntent);
			} else if(requestCode == QMLogonComponent.PASSWORD_REQUEST_REQUEST_CODE) {
				//Successful password request made, return to the logon screen again.
				((LogonFragmentHelper)mDetailViewFragmentHelper).refocus();
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	protected void styleViews() {
		// Container login replaces the parent styling. Transparent themes get a blurred container
		// background, and all other themes get bg_master_app.
		if (!getQMQuickEvent().isContainerLogin()) {
			super.styleViews();
		} else{
			//Style the background separately for the container.
			if(getStyleSheet().isThemeTransparent()) {
				Drawable backgroundDrawable = BitmapDrawableUtility.getBlurredContainerBackground(mContext, qmContext);				
				mView.setBackgroundDrawable(backgroundDrawable);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.bg_master_app);
				mView.setBackgroundDrawable(drawable);
			}
		}	
	}
}
