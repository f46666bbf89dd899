/*
 * Lets a user enter an email address so that a password creation or reset email is sent. initData
 * reads the request type from the fragment arguments and takes its helper from the logon
 * component, failing when there is none. submitEmailAddress shows a progress dialog and calls
 * requestPassword with a reset flag chosen by the request type. The callback dismisses the
 * progress, reports analytics, sets the activity result, and picks one of three dialogs from the
 * response data. Dialogs are built on the UI thread, and for some outcomes the OK button also
 * returns to the previous state.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class PasswordRequestFragment extends QMDetailsViewFragment {

	public static final String TAG = PasswordRequestFragment.class.getName();

	private QMLogonComponent mLogonComponent;

	/**
	 * Compared with the response data of the failure exception to choose which dialog appears.
	 */
	private final String DUPLICATE_EMAIL = "Duplicate email";
	private final String EXTERNAL_AUTHENTICATION_USER = "External Authentication User";

	/**
	 * Set in initData; only the CREATE and RESET values lead to a request or a specific sent
	 * message.
	 */
	private int mP4ssw0rdRequestType;

	/**
	 * This creates a new instance of a PasswordRequestFragment for the specified
	 * p4ssw0rd request type.
	 */
	public static PasswordRequestFragment newInstance(Bundle bundle) {

		// The bundle is expected to carry the int "p4ssw0rdRequestType" that initData reads.
		PasswordRequestFragment frag = new PasswordRequestFragment();

		/*
		 * arguments set to the new fragment instance from the Intent Extras.
		 * This will contain the integer request type under
		 * "p4ssw0rdRequestType".
		 */
		frag.setArguments(bundle);

		return frag;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		super.initData(savedInstanceState);

		// The cast throws ClassCastException if the component is not a QMLogonComponent.
		mLogonComponent = (QMLogonComponent) qmComponent;

		// Bundle.getInt yields 0 when the key is absent.
		mP4ssw0rdRequestType = getArguments().getInt("p4ssw0rdRequestType");

		// Exceptions here are logged and swallowed; the null check below turns a helper that was
		// never obtained into an IllegalArgumentException, while a helper obtained before
		// attachFragment threw is kept.
		try {
			mDetailViewFragmentHelper = mLogonComponent
					.getPasswordRequestFragmentHelper();
			mDetailViewFragmentHelper.attachFragment(this,
					savedInstanceState);

		} catch (Exception e) {
			QL.with(qmContext, this).e("Exception during onCreate()", e);
		}

		if (mDetailViewFragmentHelper == null) {
			throw new IllegalArgumentException(
					QMDetailViewFragmentHelper.class.getSimpleName()
							+ " must be provided by the "
							+ QMComponent.class.getSimpleName());
		}

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		// Each menu item's visibility is decided by its id alone.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);

			int itemId = item.getItemId();

			item.setVisible(getMenuItemIsVisible(itemId));
		}
	}

	/**
	 * A blank or whitespace-only address, or an offline check that fails, returns without a
	 * progress dialog or request; otherwise the trimmed address is sent.
	 */
	public void submitEmailAddress(String emailAddress) {
		// Create a progress dialog
		if (emailAddress.trim().length() > 0
				&& ActivityUtility.isOnlineForAction(mContext)) {
			String message = localer.getContainerString(
					L.ALERT_SENDING,
					getString(R.string.ALERT_SENDING));
			ActivityUtility.showProgressDialog(getChildFragmentManager(),
					message);

			// CREATE sends the reset flag as false and RESET sends it as true; any other type
			// sends no request.
			switch (mP4ssw0rdRequestType) {
				// create new password
				case QMLogonComponent.CREATE_P4SSW0RD:
					mLogonComponent.requestPassword(
							updateUICallback(),
							emailAddress.trim(),
							false);
					break;
				// update password
				case QMLogonComponent.RESET_P4SSW0RD:
					mLogonComponent.requestPassword(
							updateUICallback(),
							emailAddress.trim(),
							true);
					break;
				default:
					break;
			}
		}
	}

	private QMCallback<Boolean> updateUICallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean wasSuccessful, Exception exception) {
				// A user who left the screen before the answer came has no screen left to update.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				// Dismissed before any dialog is shown, so the two never overlap.
				ActivityUtility
						.dismissProgressDialog(getChildFragmentManager());
				if (wasSuccessful) {
					reportAnalytics("success:primary",
							qmQuickEvent.getQMUserManager()
									.getUserAttendeeId());
				} else {
					reportAnalytics("failure:primary");
				}

				// Return RESULT_OK
				activity.setResult(Activity.RESULT_OK);

				if (wasSuccessful == false
						&& exception != null
						&& DUPLICATE_EMAIL
								.equals(((NetworkManagerException) exception)
										.getResponseData())) {
					showEmailClashDialog();
				} else if (wasSuccessful == false && exception != null &&
                        EXTERNAL_AUTHENTICATION_USER
                        .equals((((NetworkManagerException)exception).getResponseData()))){
                    showExternalAuthenticationUserDialog();
                }
                else {
					// Any other outcome, including a failure with no exception or with
					// unrecognized response data, falls through to the sent dialog.
					showEmailSentDialog();
				}
			}
		};
	}
	
	/**
	 * The dialog is built on the UI thread, so callbacks from other threads may call this. A title
	 * or message that TextUtility.isEmpty reports empty is left off, and with returnToPrevious
	 * set, pressing OK also requests a return to the previous state.
	 */
	protected void displayAlertDialog(final String title, final String message, final boolean returnToPrevious){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
				
				if (!TextUtility.isEmpty(title)){
					dialogBuilder.setTitle(title);
				}
				
				if (!TextUtility.isEmpty(message)){
					dialogBuilder.setMessage(message);
				}
				
				dialogBuilder.setPositiveButton(
						localer.getString(L.BUTTON_OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								hideKeyboard();
								if (returnToPrevious){
									requestReturnToPreviousState();
								}
							}
						});
				dialogBuilder.show();
			}
		});
	}

	protected void showEmailClashDialog() {
		String message = localer
				.getString(L.LABEL_LOGON_UNIQUE_EMAIL_MESSAGE);
		
		// Keeps the user on this screen so another address can be entered.
		displayAlertDialog(null, message, false);
	}

    protected void showExternalAuthenticationUserDialog() {
        String message = localer.getString(L.LABEL_LOGON_UNIQUE_EMAIL_MESSAGE);

        // Unlike the clash dialog, pressing OK here returns to the previous state.
        displayAlertDialog(null, message, true);
    }

	protected void showEmailSentDialog() {

		// Set the dialog message
		String message = "";
		// An unknown request type leaves the message empty, so only the newline and the inbox line
		// are shown.
		switch (mP4ssw0rdRequestType) {
		case QMLogonComponent.CREATE_P4SSW0RD:
			message = localer
					.getString(L.ALERT_CREATE_PASSWORD_EMAIL_SENT_MESSAGE);
			break;
		case QMLogonComponent.RESET_P4SSW0RD:
			message = localer
					.getString(L.ALERT_UPDATE_PASSWORD_EMAIL_SENT_MESSAGE);
			break;
		default:

			break;
		}

		message += "\n"
				+ localer
						.getString(L.ALERT_CHECK_EMAIL_INBOX_MESSAGE);

		String title = localer
				.getString(L.ALERT_PASSWORD_EMAIL_SENT_TITLE);

		displayAlertDialog(title, message, true);
	}

	protected void hideKeyboard() {
		// getActivity is null once the fragment is detached, and then nothing is hidden.
		Activity activity = getActivity();
		if (activity != null) {
			// Set to hide the Keyboard
			View view = activity.getCurrentFocus();
			TextUtility.hideKeyboardFromTextView(view);
		}
	}

	@Override
	protected void styleViews() {
        // For a container login a fixed background drawable replaces the base class styling.
        if (getQMQuickEvent().isContainerLogin()) {
            Drawable backgroundPicture = getResources().getDrawable(R.drawable.bg_master_app);
            mView.setBackgroundDrawable(backgroundPicture);
        } else {
		    super.styleViews();
        }

	}

}
