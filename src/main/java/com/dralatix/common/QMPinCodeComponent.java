package com.dralatix.common;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

/**
 * Base flow for a code entry: first validate it, then submit it either to the web service or to
 * local storage depending on the component's "isSync" field.
 */
public abstract class QMPinCodeComponent<T extends QMPinCodeArguments, F extends QMFragment> extends QMComponentBase {
	private static final String QM_COMPONENT_INPUT_IS_SYNC = "isSync";
	
	private static final String QP_COMPONENT_INPUT_CODE_TYPE = "codeType";

	public QMPinCodeComponent(final Context context, QMQuickEvent qmQuickEvent) {
		super(context, qmQuickEvent);
	}

	/**
	 * Returns true only when the pin was non-empty and valid; submission may still fail later, on
	 * the network path.
	 */
	public boolean submitPin(final Context context, T arguments) {
		return validateAndSubmitPin(context, arguments);
	}

	/**
	 * Posts to the UI thread because it is also called from network callbacks.
	 */
	protected void displayMessage(final Context context, final String message) {
		ActivityUtility.runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				ActivityUtility.showSmartToastMessage(context, message);
			}
		});
	}

	/**
	 * Only "yes", in any letter case, turns sync on; a missing, empty or unreadable field means
	 * local submission.
	 */
	public boolean isSync() {
		boolean isSync = false; // default to local.
		try {
			String syncValue = getField(QM_COMPONENT_INPUT_IS_SYNC);
			if(!TextUtils.isEmpty(syncValue)) {
				isSync = syncValue.equalsIgnoreCase("yes");
			}
		} catch (Exception e) {
			QL.with(getQMQuickEvent().getQMContext(), this).d("Unable to parse isSync value from the component - default to 'false' option");
		}
		return isSync;
	}
	
	/**
	 * Will validate and submit the pin if data appears correct.
	 * @param context the context used for messages and submission
	 * @param arguments the arguments holding the Pin data submitted by the user that is used to attempt to add content for the user.
	 * @return whether or not the pin was valid and any further work was submitted against that Pin
	 */
	private boolean validateAndSubmitPin(final Context context, T arguments) {
		// An empty pin is rejected before validateSubmittedPin, so subclasses never see one.
		boolean validAndSubmitWasNecessary = false;
		if(TextUtils.isEmpty(arguments.pin)) {
			displayMessage(context, L.getString(context, L.ALERT_EMPTY_CODE_SUBMIT));
		} else if (validateSubmittedPin(context, arguments)) {
			if(isSync()) {
				submitPinRemotely(context, arguments);
			} else {
				submitPinLocally(context, arguments);
			}
			validAndSubmitWasNecessary = true;
		}	
		return validAndSubmitWasNecessary;
	}
	
	/**
	 * Validates the submitted pin and return the result of that validation.
	 * Sub-classes should be strict and should return all pins as invalid that may or may not have a meaning to the user.
	 * @param context the current context
	 * @param arguments the arguments holding the submitted pin to check
	 * @return the result of a validation attempt to find a valid pin where attendees can participate
	 */
	protected abstract boolean validateSubmittedPin(final Context context, T arguments);
	
	/**
	 * When offline, the offline alert is shown and nothing is submitted, yet validateAndSubmitPin
	 * has already returned true.
	 */
	protected void submitPinRemotely(final Context context, T arguments) {
		if(isOnline(context)) {
			// Hidden again in submitPinCallback, on both success and error.
			setLoadingProgressBarVisible(true);
			submitPinWebService(context, arguments, submitPinCallback(context, arguments));
		}
	}

	/**
	 * Submits the pin to be processed for the given user.
	 * @param context
	 * @param arguments
	 * @param callback
	 */
	protected abstract void submitPinWebService(final Context context, T arguments, QMCallback<String> callback);
	
	public boolean isOnline(final Context context) {
		boolean isOnline = ActivityUtility.isOnline(context);
		if(!isOnline) {
			displayMessage(context, L.getString(context, L.ALERT_NO_CONNECTION_MESSAGE));
		}
		return isOnline;
	}
	
	private void setLoadingProgressBarVisible(boolean isVisible) {
		if(getPinCodeFragmentViewHelper() != null) {
			getPinCodeFragmentViewHelper().setLoadingProgressBarVisible(isVisible);
		}
	}

	private QMCallback<String> submitPinCallback(final Context context, final T arguments) {
		return new QMCallback<String>() {
			@Override
			public void done(String response, Exception e) {
				setLoadingProgressBarVisible(false);
				if(e != null) {
					// The cast assumes the web service only reports NetworkManagerException; any
					// other type throws ClassCastException here.
					onSubmitPinError(context, arguments, (NetworkManagerException) e);
				} else {
					onSubmitPinSuccess(context, arguments, response);
					// Runs only after success, so local entities refresh once the server accepted
					// the pin.
					syncMyPinCodeEntities(context);
				}
			}
		};
	}

	/**
	 * Calls out to the web server to refresh local My[Entity].  
	 * Following a successful webservice call the {@link #onMyPinCodeEntitiesRefreshSuccess(Context)} will be invoked.
	 * 
	 * @param context
	 */
	public void syncMyPinCodeEntities(final Context context) {
		if(isOnline(context)) {
			setLoadingProgressBarVisible(true);
			syncMyPinCodeEntitiesWebService(context, syncMyPinCodeEntitiesCallback(context));
		}
	}

	/**
	 * Calls out to the web server to refresh local My[Entity].  
	 * The result is reported through the given callback.
	 * 
	 * @param context
	 * @param callback
	 */
	protected abstract void syncMyPinCodeEntitiesWebService(Context context, QMCallback<Boolean> callback);
	
	private QMCallback<Boolean> syncMyPinCodeEntitiesCallback(final Context context) {
		return new QMCallback<Boolean>() {	
			@Override
			public void done(Boolean response, Exception e) {
				// Hidden before branching so the spinner clears on every outcome.
				setLoadingProgressBarVisible(false);
				// A null response is treated as false. If the response is false
				// and e is null, neither handler runs.
				if(Boolean.TRUE.equals(response)) {
					onMyPinCodeEntitiesRefreshSuccess(context);
				} else if (e != null) {
					onMyPinCodeEntitiesRefreshError(context, e);
				}
			}
		};
	}
	
	protected void submitPinLocally(final Context context, final T arguments) {
		// Null context or arguments skip both the save and the refresh.
		if(context != null && arguments != null) {
			saveMyEntityForPin(context, arguments);
			// Not null-checked, unlike setLoadingProgressBarVisible, so the view helper must exist
			// on the local path.
			getPinCodeFragmentViewHelper().refresh();
		}
	}

	public CodeType getComponentCodeType() {
		// A missing or unknown "codeType" field falls back to PIN_OR_QR.
		CodeType codeType = CodeType.fromString(getField(QP_COMPONENT_INPUT_CODE_TYPE));
		if(codeType == null) {
			codeType = CodeType.PIN_OR_QR;
			QL.with(getQMQuickEvent().getQMContext(), this).d("Unable to parse codeType value from the component - default to 'both' option");
		}
		return codeType;
	}

	protected abstract void saveMyEntityForPin(Context context, T arguments);

	/**
	 * Following the sync service this will fire off to notify if there was a successful refresh request
     * 
	 */
	protected abstract void onMyPinCodeEntitiesRefreshSuccess(Context context);

	/**
	 * Following a failed sync service this will fire off to notify if there was a failed refresh request
     * 
	 * @param context
	 * @param e
	 */
	protected abstract void onMyPinCodeEntitiesRefreshError(Context context, Exception e);

	/**
	 * Following the successful attempt to submit a pin off for proceeding to receive items in context.
	 * 
	 * @param context 
	 * @param arguments 
	 * @param response
	 */
	protected abstract void onSubmitPinSuccess(Context context, T arguments, String response);
	
	/**
	 * Following a failed attempt to submit a pin off for proceeding to receive items in context.
	 * 
	 * @param context 
	 * @param arguments 
	 * @param e
	 */
	protected abstract void onSubmitPinError(Context context, T arguments, NetworkManagerException e);

	public abstract QMPinCodeFragmentViewHelper<T, F> getPinCodeFragmentViewHelper();
}
