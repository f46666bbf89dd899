/*
 * Runs a password change screen built on the detail-view framework, with its form logic delegated
 * to a helper that the logon component supplies. initData attaches the helper and hands it the
 * username; once the sections load, the password rules are fetched and pushed into the helper.
 * Submitting shows a progress dialog and calls changePassword. An empty list of violated rules
 * counts as success and a non-empty one as failure, which the helper then shows. ResultReceivers
 * passed in the arguments are signalled on resume and after the success dialog is confirmed.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference13.R;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Map;

public class PasswordChangeFragment extends QMDetailsViewFragment {	
	public static final String TAG = PasswordChangeFragment.class.getName();
	
	/**
	 * Holds qmComponent cast to QMLogonComponent, set in initData; it supplies the helper, the
	 * rules and the password change call.
	 */
	private QMLogonComponent mLogonComponent;


	/**
	 * The extras become the arguments, from which "loginUsername", the resume task and
	 * "loginCallback" are read later.
	 */
	public static PasswordChangeFragment newInstance(Bundle extras) {
		PasswordChangeFragment frag = new PasswordChangeFragment();
		frag.setArguments(extras);
		return frag;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// This cast sits outside the try, so a component of another type throws here instead of
		// being logged.
		mLogonComponent = (QMLogonComponent)qmComponent;
		
		String username = getArguments().getString("loginUsername");
		
		// Failures while getting, attaching or configuring the helper are only logged; the null
		// check below turns a missing helper into an IllegalArgumentException.
		try{
			mDetailViewFragmentHelper = mLogonComponent.getPasswordChangeFragmentHelper();
			mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
			((PasswordChangeFragmentHelper)mDetailViewFragmentHelper).setUsername(username);
		}catch(Exception e){
			QL.with(qmContext, this).e("Exception during onCreate()", e);
		}
		if(mDetailViewFragmentHelper == null){
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()+" must be provided by the "+QMComponent.class.getSimpleName());
		}
		
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Each item's visibility is decided by its id alone, through getMenuItemIsVisible.
		for (int i = 0; i < menu.size(); ++i) {
			MenuItem item = menu.getItem(i);
			int itemId = item.getItemId();
			item.setVisible(getMenuItemIsVisible(itemId));
		}
	}
	
	@Override
	protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> sections) {
		super.onLoaderFinish(sections);
		// Rules are requested only when online; offline, the helper keeps whatever rules list it
		// already had.
		if (ActivityUtility.isOnline(mContext)) {
			mLogonComponent.getPasswordRules(getPasswordRulesCallback());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The task is sent code 0 with no data on every resume, not only the first.
		ResultReceiver resumeTask = getArguments().getParcelable(QMBundleKeys.FRAGMENT_RESUME_TASK);
		if (resumeTask != null) {
			resumeTask.send(0, null);
			
		}
	}

	public void onSubmitNewPassword(String newPassword) {
		// When offline nothing is sent and no progress dialog appears.
		if (ActivityUtility.isOnlineForAction(mContext)) {
			final String message = localer.getContainerString(L.ALERT_SENDING, getString(R.string.ALERT_SENDING));
			ActivityUtility.showProgressDialog(getChildFragmentManager(),message);
			mLogonComponent.changePassword(mContext, updateUICallback(), newPassword);
		}
	}


	
	private QMCallback<ArrayList<PasswordRule.P4SSW0RD_RULES>> updateUICallback() {
		return new QMCallback<ArrayList<PasswordRule.P4SSW0RD_RULES>>() {
			
			@Override
			public void done(final ArrayList<PasswordRule.P4SSW0RD_RULES> violatedRulesList, final Exception e) {
				ActivityUtility.dismissProgressDialog(getChildFragmentManager());
				// An empty list is the success signal; in the other branch e is cast to
				// NetworkManagerException so its response text can fill the failure dialog.
				if (violatedRulesList.isEmpty()){
					reportAnalytics("success:primary", qmQuickEvent.getQMUserManager().getUserAttendeeId());
					// Clearing the flag and setting RESULT_OK let the caller of this activity see
					// that the change went through.
					qmQuickEvent.getQMUserManager().setNeedChangePassword(false);
					getActivity().setResult(Activity.RESULT_OK);
					QMLogonComponent logONComp = qmQuickEvent.getQMUserManager().getLogOnComponent();
					logONComp.setHasLoggedInOnce(true);
					refresh();
					// The dialog and helper updates are posted with runOnUiThread because they
					// touch views from inside the callback.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showPasswordUpdateSuccessDialog();
						}
					});
					
				}else{
					reportAnalytics("failure:primary");
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							NetworkManagerException ne = (NetworkManagerException)e;
							showPasswordUpdateFailureDialog(ne.getResponseData());
							((PasswordChangeFragmentHelper)mDetailViewFragmentHelper).updateViolatedRules(violatedRulesList);
						}
					});
					
				}
			}
		};
	}
	
	private QMCallback<Map<PasswordRule.P4SSW0RD_RULES, Integer>> getPasswordRulesCallback() {
		return new QMCallback<Map<PasswordRule.P4SSW0RD_RULES, Integer>>() {

			@Override
			public void done(final Map<PasswordRule.P4SSW0RD_RULES, Integer> rulesList, Exception e) {
				// On error the rules list is left unchanged, but the progress dialog is still
				// dismissed below.
				if(e == null){
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							((PasswordChangeFragmentHelper)mDetailViewFragmentHelper).setPasswordRulesList(rulesList);
							((PasswordChangeFragmentHelper)mDetailViewFragmentHelper).updatePasswordRulesList();
						}
					});
				}
				ActivityUtility.dismissProgressDialog(getChildFragmentManager());
			}
		};
	}
	

	
	/**
	 * The dialog can't be cancelled, so only OK leaves it; OK hides the keyboard, returns to the
	 * previous state and sends code 0 to the "loginCallback" receiver if one was given.
	 */
	protected void showPasswordUpdateSuccessDialog() {
		new AlertDialog.Builder(mContext)
		.setTitle(localer.getString(L.ALERT_PASSWORD_UPDATED_TITLE))
		.setMessage(localer.getString(L.ALERT_PASSWORD_UPDATED_MESSAGE))
		.setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				hideKeyboard();
				requestReturnToPreviousState();
				ResultReceiver receiver = getArguments().getParcelable("loginCallback");
				if (receiver != null) {
					receiver.send(0, null);
				}
			}
		})
		.setCancelable(false)
		.show();
		
	}
	
	protected void showPasswordUpdateFailureDialog(String error) {
		// Two server messages are replaced with localized text, for example "Invalid password"
		// becomes ALERT_INVALID_PASSWORD_MESSAGE; any other text is shown as received.
		if("Application error".equals(error)){
			error = L.getString(mContext, L.ALERT_APPLICATION_ERROR);
		} else if("Invalid password".equals(error)){
			error = L.getString(mContext, L.ALERT_INVALID_PASSWORD_MESSAGE);
		}
		
		new AlertDialog.Builder(mContext)
		.setTitle(localer.getString(L.ALERT_PASSWORD_RULE_TITLE))
		.setMessage(error)
		.setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				hideKeyboard();
			}
		})
		.show();

		
	}
	

	
	/**
	 * Does nothing when the fragment has no activity, as it can when a dialog button is pressed
	 * after detach.
	 */
	protected void hideKeyboard() {
		Activity activity = getActivity();
		if (activity != null) {
			View view = activity.getCurrentFocus();
			TextUtility.hideKeyboardFromTextView(view);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 111 passes success on and returns; every other result
		// is ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 111) {
			getActivity().setResult(Activity.RESULT_OK);
			requestReturnToPreviousState();
		}
	}
	
	@Override
	protected void styleViews() {
		// Container logins get the bg_master_app background in place of the base class styling.
		if (getQMQuickEvent().isContainerLogin()){
			Drawable drawable = getResources().getDrawable(R.drawable.bg_master_app);
			mView.setBackgroundDrawable(drawable);
		} else {
			super.styleViews();
		}
	}
	
}
