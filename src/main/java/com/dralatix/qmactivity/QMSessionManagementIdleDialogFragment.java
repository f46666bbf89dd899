/*
 * Shows a non-cancelable dialog that asks the signed-in user to re-enter a password or log out.
 * initData looks up the logon component and user manager, which the button handlers need. Login
 * sends the stored username plus the typed password through the logon component; its callback
 * hides the progress bar, then either dismisses the dialog or shows an error toast. The fragment
 * listens on the event bus from onCreate to onDestroy, and a successful log-on event makes it
 * dismiss itself on the next onResume.
 */
package com.dralatix.qmactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.event.QMLogOnEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.Map;

public class QMSessionManagementIdleDialogFragment extends QMDialogFragment {

	public static final String TAG = "sessionManagementIdleDialog";
	
	private AlertDialog mDialog;
	private TextView mInstructionsTextView;
	private EditText mPasswordEditText;
	private ProgressBar mProgressBar;
	private QMUserManager mUserManager;
	private QMLogonComponent mLogonComponent;
	private boolean mShouldDismissOnResume = false;
	
	public static QMSessionManagementIdleDialogFragment newInstance(Bundle bundle){
		QMSessionManagementIdleDialogFragment frag = new QMSessionManagementIdleDialogFragment();
		// A null bundle becomes an empty one, so getArguments is never null.
		frag.setArguments(bundle == null ? new Bundle() : bundle);
		return frag;
	}
	
	@Override
	public void initData() {
		super.initData();
		Map<String, QMComponent> components = qmQuickEvent.getQMComponentsByKey();
		// Looks up the component by its key; the cast assumes the registered component is a
		// QMLogonComponent.
		mLogonComponent = (QMLogonComponent) components.get(QMLogonComponent.getComponentKey());
		mUserManager = qmQuickEvent.getQMUserManager();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is paired with unregister in onDestroy, so the bus drops this fragment when
		// it is destroyed.
		QMEventBus.getInstance().register(this);
	}
	
	@Subscribe
	public void onLoggedInEvent(QMLogOnEvent event){
		// Only successful log-ons set the flag. The dismissal waits for onResume, where it uses
		// dismissAllowingStateLoss.
		if(event.logInSuccess){
			mShouldDismissOnResume = true;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mShouldDismissOnResume){
			dismissAllowingStateLoss();
		}
	}
	
	@Override
	public void onDestroy() {
		QMEventBus.getInstance().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// No root view is passed because setView places the layout inside the dialog.
		mView = getActivity().getLayoutInflater().inflate(R.layout.session_management_idle_dialog_fragment, null);
		
		mInstructionsTextView = (TextView) mView.findViewById(R.id.sessionManagementPasswordTextView);
		mPasswordEditText = (EditText) mView.findViewById(R.id.sessionManagementPasswordEditText);
		mPasswordEditText.setFocusable(true);
		mPasswordEditText.requestFocus();
		
		mProgressBar = (ProgressBar) mView.findViewById(R.id.sessionManagementProgressBar);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    // The positive button gets a null listener here; its real click handler is attached in
	    // onShow, so tapping it does not close the dialog automatically while logon runs or after
	    // it fails.
	    builder.setView(mView)
	    // Add action buttons
	           .setPositiveButton(mLocaler.getString(L.BUTTON_LOGIN), null)
	           .setNegativeButton(mLocaler.getString(L.BUTTON_LOGOUT), new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	   // Starts the logout call with no callback and opens the post-logout screen
	            	   // without waiting for the result.
	            	   mLogonComponent.logOutRPC(mContext, null);
	            	   Intent intent = mLogonComponent.getIntentAfterLogout(mContext);
	            	   startActivity(intent);
	               }
	           });
	    mDialog = builder.create();
	    
	    mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				 // getButton returns the button only after the dialog has been shown, which is why
				 // the handler is wired here.
				 Button login = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				 login.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The username comes from the user manager and the password is taken
						// exactly as typed.
						mLogonComponent.logOn(mContext, getLogInCallback(), mUserManager.getUserUsername(), mPasswordEditText.getText().toString(), false, null);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mProgressBar.setVisibility(View.VISIBLE);
							}
						});
						
					}
				});
			}
		});
	    
	    mDialog.setTitle(mLocaler.getString(L.ALERT_SESSION_MANAGEMENT_DIALOG_TITLE));
	    mInstructionsTextView.setText(mLocaler.getString(L.ALERT_SESSION_MANAGEMENT_DIALOG_MESSAGE));
	    // Making the fragment non-cancelable blocks dismissal by back or an outside touch, so only
	    // a successful login, a log-on event or logout closes it.
	    setCancelable(false);
	    return mDialog;
	}
	
	private QMCallback<Boolean> getLogInCallback(){
		return new QMCallback<Boolean>() {
			
			@Override
			public void done(final Boolean success, final Exception e) {
				
				// All view changes are posted to the UI thread, whichever thread delivers the
				// result.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mProgressBar.setVisibility(View.GONE);
						if(success){
							// A successful login records the current time as the user's last-seen
							// time before closing the dialog.
							mUserManager.setUserLastSeenMillis(System.currentTimeMillis());
							mDialog.dismiss();
						} else {
							// On failure, the exception is treated as a NetworkManagerException
							// and its response data is mapped to a localized message via its RPC
							// key.
							NetworkManagerException nme = (NetworkManagerException) e;
							String message = mLocaler.getStringFromRPCKey(nme.getResponseData());
							ActivityUtility.showSmartToastMessage(mContext, message);
						}
					}
				});
				
			}
		};
	}
	
}
