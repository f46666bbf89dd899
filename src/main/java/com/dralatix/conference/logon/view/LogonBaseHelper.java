/*
 * Drives what happens after a logon attempt, from sending the credentials to the screens shown
 * once the attempt ends. submitLogonInfo starts a logon whose callback, built by updateUICallback,
 * calls logonFinished with the outcome and the logon TYPE. On success the steps run as a chain:
 * showFingerprintOptIn, then showPrivacySettings, then showOptInPage, then
 * shouldShowOptInCallback. Each step moves on when its screen returns or when it is skipped. On
 * failure the branch is picked by container silent logon, SAML type, or the kind of exception.
 * Every method shares the inherited mFragment, mQuickEvent and mLocaler, and several paths cast
 * mFragment to LogonBaseFragment.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.app.AlertDialog;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.service.LogonNetworkHelper.TYPE;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.conference.update.DataUpdateCheckVersionStatusType;
import com.dralatix.core.conference.update.QMVersionStatusChecker;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * F is the concrete fragment type that the inherited helper drives through mFragment.
 */
public abstract class LogonBaseHelper<F extends QMFragment> extends
		QMDetailViewFragmentHelper<F> {
	
	/**
	 * Holds the fingerprint opt-in state and the logged-in-once flag that this helper reads and
	 * sets.
	 */
	protected QMLogonComponent qmLogonComponent;
	/**
	 * mLocaler is taken from quickEvent here, so quickEvent must be non-null when the helper is
	 * built.
	 */
	public LogonBaseHelper(QMQuickEvent quickEvent, QMLogonComponent logonComponent) {
		this.mQuickEvent = quickEvent;
		this.qmLogonComponent = logonComponent;
		this.mLocaler = mQuickEvent.getLocaler();
	}
	
	/**
	 * The logon TYPE is captured so that logonFinished can tell which logon path produced the
	 * result.
	 */
	public QMCallback<Boolean> updateUICallback(final Context context, final TYPE logonNetworkType) {
		return new QMCallback<Boolean>(){
            @Override
			public void done(Boolean result, Exception error) {
				logonFinished(context, result, logonNetworkType, error);
			}
		};
	}

	/**
	 * A true result runs the success chain; false or any error runs failure handling. Every UI
	 * change is posted through mFragment.runOnUiThread.
	 */
	protected void logonFinished(final Context context, boolean result, final TYPE logonNetworkType, final Exception exception) {
		if (result) {
			// Mark the logon and stamp the last-seen time before any follow-up screen starts.
			qmLogonComponent.setHasLoggedInOnce(true);
			mQuickEvent.getQMUserManager().setUserLastSeenMillis(System.currentTimeMillis());
			if(mQuickEvent.isFeatureLogin()){
				// A data refresh is started only for apps with the login feature turned on.
				QMDataRefreshEventDispatcher.getInstance().triggerUpdates(mQuickEvent);
			}
			// The opt-in chain starts activities and dialogs, so it runs on the UI thread.
			mFragment.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					showFingerprintOptIn(context, logonNetworkType);
				}
			});	
		} else {
			mFragment.reportAnalytics("failure:primary");
			// Defaults to false when the fragment has no arguments.
			boolean isQuickEventSilentLogin = false;
			if (mFragment.getArguments() != null) {
				isQuickEventSilentLogin = mFragment.getArguments().getBoolean(QMBundleKeys.SILENT_EVENT_LOGON, false);
			}
			
			// A container silent logon never showed a credential form, so its failures end in a
			// dialog that sends the user back to the startup flow.
			if (mQuickEvent.isContainerLogin() && isQuickEventSilentLogin) {
				// Only a NetworkManagerException carries response headers for a container silent
				// logon; any other exception type, or a null one, is treated as having no
				// headers.
				Map<String,String> headers = (exception instanceof NetworkManagerException)
						? ((NetworkManagerException)exception).getResponseHeaders() : null;
				if(headers !=null && headers.containsKey("X-QM-RPC-Error-Identifier")) {
					String error = headers.get("X-QM-RPC-Error-Identifier");
					// The comparison ignores case, so a header value of "invalid_sso_token"
					// matches INVALID_SSO_TOKEN and shows the token-expired dialog. Any other
					// value shows the general silent-failure dialog.
					if(error.equalsIgnoreCase(QMLogonComponent.ERROR_CODES.INVALID_SSO_TOKEN.name())) {
						showSSOTokenExpiredPage(context);
					} else {
						showSilentLoginFailurePage(context);
					}
				} else {
					showSilentLoginFailurePage(context);
				}
			} else if (logonNetworkType == TYPE.SAML) {
				mFragment.runOnUiThread(new Runnable() {
					public void run() {
						ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
						((LogonBaseFragment) mFragment).showOkDialog(mLocaler.getString(L.ALERT_CONNECTION_ERROR_TITLE), mLocaler.getString(L.ALERT_SSO_LOGON_FAILED));
					}
				});
			} else {
				// Read here, before posting, so the version check below can pass it to the
				// archived-app screen.
				final String containerAppId =  ((LogonBaseFragment) mFragment).getContainerAppId();
				mFragment.runOnUiThread(new Runnable() {
					public void run() {
						ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
						// Network errors are checked in order: a localized message from the
						// response data comes first, then the account-lockout header, then a
						// generic connection toast.
						if (exception!=null && exception instanceof NetworkManagerException) {
							Map<String, String> headers = ((NetworkManagerException) exception).getResponseHeaders();
							// When this lookup gives a non-empty message, that message is shown
							// and the headers are not checked.
							String errorMessage = mLocaler.getStringFromRPCKey(((NetworkManagerException) exception).getResponseData());
							if (!TextUtility.isEmpty(errorMessage)) {
								ActivityUtility.showSmartToastMessage(mContext, errorMessage);
							} else if (headers != null && headers.containsKey("X-QM-RPC-Error-Identifier")
									&& headers.get("X-QM-RPC-Error-Identifier").equalsIgnoreCase(QMLogonComponent.ERROR_CODES.LOGON_ACCOUNT_LOCKOUT.name())) {
								((LogonBaseFragment) mFragment).showOkDialog(mLocaler.getString(L.ALERT_LOGIN_FAILED_TITLE), mLocaler.getString(L.ALERT_LOGIN_ACCOUNT_LOCKOUT_MESSAGE));
							} else {
								ActivityUtility.showSmartToastMessage(mFragment.getActivity(), mLocaler.getString(L.ALERT_CHECK_CONNECTION));
							}
						} else {
							((LogonBaseFragment) mFragment).showOkDialog(mLocaler.getString(L.ALERT_LOGIN_FAILED_TITLE), mLocaler.getString(L.ALERT_LOGIN_INCORRECT_MESSAGE));
							// A failure without a network exception gets the incorrect-login
							// dialog plus a version status check, which can open the
							// mandatory-update screen when the app is archived.
							new QMVersionStatusChecker(mContext, mQuickEvent, mQuickEvent, getStatusCheckCallback(context, containerAppId)).execute();
						}	
					}
				});
			}
		}
	}
	
	protected void showFingerprintOptIn(final Context context, final TYPE logonNetworkType) {
		// The fingerprint offer needs all six conditions. For example, a QP logon with fingerprint
		// available, the offer not yet seen or accepted, and arguments without the silent flag
		// opens the fingerprint screen. A SAML logon skips straight to privacy settings.
		if(qmLogonComponent.isFingerprintAuthAvailable(context) 
				&& !qmLogonComponent.hasSeenFingerprintOptin()
				&& !qmLogonComponent.isFingerprintOptin(context) 
				&& logonNetworkType == TYPE.QP
				&& mFragment.getArguments() != null
				&& !mFragment.getArguments().getBoolean(QMBundleKeys.SILENT_EVENT_LOGON, false)) {
			// Marked as seen before the screen opens, so the offer is made only once even if the
			// user leaves without choosing.
			qmLogonComponent.setHasSeenFingerprintOptin();
			Intent intent = qmLogonComponent.getFingerprintDetailIntent(context);
			// The fingerprint screen reports back through this receiver. RESULT_OK opts in, and
			// any other code opts out. Both cases continue to privacy settings.
			intent.putExtra("activityIsCalledForReturn", new ResultReceiver(null) {
    			@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					if (resultCode == Activity.RESULT_OK) {
						mQuickEvent.getQMUserManager().getLogOnComponent().setFingerprintOptin(context, true);
					} else {
						mQuickEvent.getQMUserManager().getLogOnComponent().setFingerprintOptin(context, false);
					}
					showPrivacySettings(context);
				}
			});
			context.startActivity(intent);
		} else {
			showPrivacySettings(context);
		}
	}
	
	/**
	 * A configured opt-in component fetches its details and continues in shouldShowOptInCallback.
	 * Otherwise the fragment returns to its previous state, or the activity finishes when the
	 * fragment is not a LogonBaseFragment.
	 */
	protected void showOptInPage(Context context) {
		QMOptInComponent optInComponent = mQuickEvent.getQuickEventComponent().getOptInComponent();
		if (optInComponent.isConfigured()) {
			optInComponent.showOptInDetailsAfterLogin(shouldShowOptInCallback(context));
		} else if (mFragment instanceof LogonBaseFragment) {
			((LogonBaseFragment) mFragment).returnToPreviousState();
		} else {
			mFragment.getActivity().finish();
		}
	}
	
	/**
	 * When the attendee component shows privacy settings, its callback goes on to the opt-in page.
	 * When it returns false, or isn't configured, the opt-in page follows at once.
	 */
	protected void showPrivacySettings(Context context) {
		QMAttendeesComponent attendeeComponent = mQuickEvent.getQuickEventComponent().getAttendeesComponent();
		if (attendeeComponent.isConfigured()) {
			boolean showPrivacySettings = attendeeComponent.showPrivacySettings(context, showPrivateSettingsCallback(context));
			if (!showPrivacySettings) {
				showOptInPage(context);
			}
		} else {
			showOptInPage(context);
		}
	}
	
	/**
	 * Reads the "title" field, or returns an empty string when the field is missing or the text is
	 * not JSON. For example, {"title":"Terms"} gives "Terms", while {} throws JSONException inside
	 * and gives "".
	 */
	private String getOptInTitleFromResponse(String webServiceResponse) {
		String optInActivityTitle = "";
		try {
			JSONObject jsonData = new JSONObject(webServiceResponse);
			optInActivityTitle = jsonData.getString("title");
		} catch (JSONException jsonException) {
			optInActivityTitle = "";
		}
		return optInActivityTitle;
	}
	
	public QMCallback<QPRESTResponseWrapper> shouldShowOptInCallback(final Context context) {
		return new QMCallback<QPRESTResponseWrapper>() {
			@Override
			public void done(QPRESTResponseWrapper response, Exception exception) {
				// The child fragment manager is touched only while the fragment is added.
				if (mFragment.isAdded()) {
					ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
				}
				
				QMOptInComponent optInComponent = mQuickEvent.getQuickEventComponent().getOptInComponent();
				// Opt-in is shown only for global login with a configured component, and only when
				// neither the user manager nor the response records a submission. Every other case
				// returns to the previous state.
				if (mQuickEvent.isGlobalLogin() && optInComponent.isConfigured()
						&& !mQuickEvent.getQMUserManager().getUserHasSubmittedOptIn()
						&& !response.getHasSubmitted()) {

					Intent optInIntent = optInComponent.getDetailIntent(context, null);
					// The title is extracted before the outcome is checked. It is empty whenever
					// the result isn't JSON with a title.
					String optInActivityTitle = getOptInTitleFromResponse(response.getResultString());
					optInIntent.putExtra("activity_title", optInActivityTitle);
					
					Bundle bundleForOptInDetailView = new Bundle();
					// Cases are tried in order: fresh server data, a rejected request, a statement
					// already stored in the database, then a fallback that returns to the previous
					// state.
					if (exception == null && response.hasValidData()) {
						/*
						 * The web service call succeeded with valid data:
						 * pass its result to the OptIn screen.
						 */

						// Report Analytics
						mFragment.reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInDetailsView", mQuickEvent.getQMUserManager().getUserAttendeeId());
						
						// Post data to web service in OptInActivity
						bundleForOptInDetailView.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE, true);
						// The raw result string is passed as is, so the opt-in screen can read the
						// server data.
						optInIntent.putExtra(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT, response.getResultString());
						
						// This is the first time loading opt-in for this login attempt.
						bundleForOptInDetailView.putBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD, true);
						bundleForOptInDetailView.putString("loginComponentIdToLoginFor", optInComponent.getComponentId());
						optInIntent.putExtras(bundleForOptInDetailView);
						// The outcome comes back to the fragment's onActivityResult under
						// OPTIN_FIRST_TIME_LOAD_REQUEST_CODE.
						mFragment.startActivityForResult(optInIntent, QMLogonComponent.OPTIN_FIRST_TIME_LOAD_REQUEST_CODE);
						
					} else if (response.hasBadRequest()){
						// The server rejected the request.
						// Return the user to the previous state
						
					 	((LogonBaseFragment) mFragment).returnToPreviousState();
					 	
					} else if (optInComponent.getOptInStatementDAO().hasOptInStatement()){
						/*
						 * A previously stored opt in statement exists.
						 * Show this version of the opt in statement.
						 */
						
						// Report Analytics
						mFragment.reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInDetailsView", mQuickEvent.getQMUserManager().getUserAttendeeId());
						
						// Populate OptInActivity with data from the database
						bundleForOptInDetailView.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_DATABASE, true);
						
						// This is the first time loading opt-in for this login attempt.
						bundleForOptInDetailView.putBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD, true);
						bundleForOptInDetailView.putString("loginComponentIdToLoginFor", optInComponent.getComponentId());
						optInIntent.putExtras(bundleForOptInDetailView);
						mFragment.startActivityForResult(optInIntent, QMLogonComponent.OPTIN_FIRST_TIME_LOAD_REQUEST_CODE);
					} else {
						// If we are here an unspecified error occured.
						// Return the user to the previous state
					 	((LogonBaseFragment) mFragment).returnToPreviousState();
					}
				} else {
					((LogonBaseFragment) mFragment).returnToPreviousState();
				}
			}
		};
	}
	
	/**
	 * Ignores the result and the error, and always continues to the opt-in page.
	 */
	private QMCallback<Boolean> showPrivateSettingsCallback(final Context context) {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean result, Exception error) {
				showOptInPage(context);
			}
		};
	}
	
	/**
	 * Only the archived status acts; every other status and isShouldUpdate are ignored.
	 */
	private QMVersionStatusChecker.SimpleStatusCheckCallback getStatusCheckCallback(final Context context, final String containerAppId) {

		return new QMVersionStatusChecker.SimpleStatusCheckCallback(){

			@Override
			public void AppStatusResponse(
					DataUpdateCheckVersionStatusType statusType, boolean isShouldUpdate) {
				if(statusType == DataUpdateCheckVersionStatusType.archived){
					Intent archivedScreenIntent = new Intent(context, MandatoryUpdateActivity.class);
					Bundle archivedScreenBundle = new Bundle();
					// The container app id captured in logonFinished is handed to the update
					// screen under "snapEventAppId".
					archivedScreenBundle.putString("snapEventAppId", containerAppId);
					archivedScreenIntent.putExtras(archivedScreenBundle);
					// NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP removes
					// activities above an existing instance.
					archivedScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mFragment.startActivity(archivedScreenIntent);
					mFragment.requestReturnToPreviousState();
				}
			}};
	}

	/**
	 * Both fields must be non-empty, or a missing-fields dialog is shown. When isOnlineForAction
	 * returns false, no progress dialog appears and no logon starts. The progress dialog shown
	 * here is dismissed by the failure paths and by shouldShowOptInCallback.
	 */
	public void submitLogonInfo(Context context, String userName, String password) {

		if (!TextUtility.isEmpty(userName) && !TextUtility.isEmpty(password)) {
			TextUtility.hideKeyboardFromTextView(mFragment.getView());
			if (ActivityUtility.isOnlineForAction(context)) {
				ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), mLocaler.getString(L.ALERT_LOGGING_IN_MESSAGE));
				QMLogonComponent logONComp = mQuickEvent.getQMUserManager().getLogOnComponent();
				// TYPE.QP marks the credential path, which is the only type that can lead to the
				// fingerprint offer.
				logONComp.logOn(context, updateUICallback(context, TYPE.QP),
						userName, password, true, null);
			}
		} else {
			showDialog(context, mLocaler.getString(L.ALERT_FIELD_MISSING_TITLE), mLocaler.getString(L.ALERT_LOGIN_MISSING_FIELDS_MESSAGE));
		}
	}

	/**
	 * Posted to the UI thread so it can be called from callbacks. The OK button has no listener
	 * and only closes the dialog.
	 */
	public void showDialog(final Context context, final String title, final String message) {
		mFragment.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(mLocaler.getString(L.BUTTON_OK), null).show();
			}
		});
	}

	/**
	 * Both buttons clear the current snap event before restarting AppStartupFlowActivity, so the
	 * startup flow does not reopen the event whose silent logon failed.
	 */
	private void showSilentLoginFailurePage(final Context context) {
		mFragment.runOnUiThread(new Runnable() {
			public void run() {
				ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
				AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(mLocaler.getString(L.ALERT_SSO_LOGON_FAILED))
				.setCancelable(false)
				.setPositiveButton(mLocaler.getString(L.BUTTON_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mQuickEvent.getQMUserManager().getMultiEventManager().resetCurrentSnapEvent();
								Intent intent = new Intent(context, AppStartupFlowActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
							}
						}).create();
				// Together with setCancelable(false), this leaves OK as the only way to close the
				// dialog.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}
	
	/**
	 * Same flow as the silent-failure dialog, but with a title and a message specific to an
	 * invalid SSO token.
	 */
	private void showSSOTokenExpiredPage(final Context context) {
		mFragment.runOnUiThread(new Runnable() {
			public void run() {
				ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
				AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(mLocaler.getString(L.ALERT_LOGIN_FAILED_TITLE))
				.setMessage(mLocaler.getString(L.ALERT_INVALID_SSO_TOKEN_LOGON_FAILED))
				.setCancelable(false)
				.setPositiveButton(mLocaler.getString(L.BUTTON_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mQuickEvent.getQMUserManager().getMultiEventManager().resetCurrentSnapEvent();
								Intent intent = new Intent(context, AppStartupFlowActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
							}
						}).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}
}
