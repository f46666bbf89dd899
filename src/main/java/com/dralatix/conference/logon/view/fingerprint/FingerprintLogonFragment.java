/*
 * Shows a non-cancelable dialog that asks for a fingerprint and reports the outcome to a
 * QMCallback<Boolean>. scanFingerprint builds the dialog and calls init, which sets the context,
 * the fingerprint manager and the event callback and also injects BiometricLogonService; then it
 * shows the dialog. Listening starts in onResume with a CryptoObject wrapping the service's cipher
 * and is cancelled in onPause. The nested FingerprintCallback receives the system events, shows
 * toasts while the dialog is resumed, and calls the callback with true on success or false on an
 * error that ends the scan. A failed match only shows a toast and keeps listening.
 */
package com.dralatix.conference.logon.view.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.service.BiometricLogonService;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import javax.inject.Inject;

/**
 * This is the fingerprint dialog that gets displayed when requesting the user to scan their fingerprint
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintLogonFragment extends QMAlertDialogFragment {


    /**
     * Non-null only while a scan is running. stopListening cancels it and sets it back to null.
     */
    private CancellationSignal mCancellationSignal;
    private FingerprintCallback mFingerprintCallback;
    private FingerprintManagerCompat mFingerprintManager;
    /**
     * Set only by init. It is used for the availability check and for every toast.
     */
    private Context mContext;
    
    @Inject
    BiometricLogonService biometricLogonService;


    /**
     * The empty constructor lets the framework recreate the dialog. Such an instance has none of
     * the init state, which onResume checks for.
     */
    public FingerprintLogonFragment() {
        
    }

    public static FingerprintLogonFragment newInstance(String title, String message, String negativeButtonString) {
        FingerprintLogonFragment frag = new FingerprintLogonFragment();

        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.DIALOG_TITLE, title);
        bundle.putString(QMBundleKeys.DIALOG_MESSAGE, message);
        bundle.putString(QMBundleKeys.DIALOG_NEGATIVE_BUTTON, negativeButtonString);

        frag.setArguments(bundle);

        return frag;
    }

    /**
     * The caller fragment must be attached, because its context and fragment manager are used. The
     * title comes from the logon component and the negative button shows the localized cancel
     * text.
     */
    public static void scanFingerprint(Fragment fragment, QMLogonComponent qmLogonComponent, Localer qmLocaler, String message, QMCallback<Boolean> callback) {
        FingerprintLogonFragment fingerprintFragment = newInstance(
                qmLogonComponent.getTitle(),
                message,
                qmLocaler.getString(L.BUTTON_CANCEL));

        // init must run before show, so that onResume finds both the event callback and the
        // injected service.
        fingerprintFragment.init(fragment.getContext(), new FingerprintCallback(fingerprintFragment, qmLocaler, callback));

        // Back presses and outside touches cannot dismiss the dialog; it ends only through the
        // authentication events.
        fingerprintFragment.setCancelable(false);
        fingerprintFragment.show(fragment.getFragmentManager(), "fingerprint");
    }

    
    public void init(Context ctx, FingerprintCallback callback){
        mContext = ctx;
        mFingerprintManager = FingerprintManagerCompat.from(ctx);

        mFingerprintCallback = callback;

        //Reconnect with the "injector"
        new AppComponentAccessor(ctx).getAppComponent().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment recreated by the framework was never given init, so it has nothing to report to.
        if (mFingerprintCallback == null) {
            dismiss();
            return;
        }
        // Every resume wraps the service's cipher in a new CryptoObject and starts a new scan.
        startListening(new FingerprintManagerCompat.CryptoObject(biometricLogonService.getFingerprintCipher()));
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        // When the logon component reports fingerprint authentication as unavailable, no scan
        // starts and mCancellationSignal stays null.
        if(qmQuickEvent.getQMUserManager().getLogOnComponent().isFingerprintAuthAvailable(mContext)){
            mCancellationSignal = new CancellationSignal();
            mFingerprintManager.authenticate(cryptoObject, 0, mCancellationSignal, mFingerprintCallback, null);
        }
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            // Cancelling makes the system send a canceled error to the callback. While the dialog
            // is still added, that error is ignored, so a pause does not end the flow.
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * A static nested class holds an explicit fragment reference rather than an implicit outer
     * one. All reporting to the caller goes through mCallback.
     */
    private static class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {
        private FingerprintLogonFragment mFingerprintFragment;
        private QMCallback<Boolean> mCallback;
        private Localer qmLocaler;

        public FingerprintCallback(FingerprintLogonFragment fragment, Localer localer, QMCallback<Boolean> callback) {
            mFingerprintFragment = fragment;
            mCallback = callback;
            qmLocaler = localer;
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            // This is called if the user partially touched the sensor, but not in a way that it
            // can identify them (i.e. dry finger, too fast/slow, too much pressure)
            if(mFingerprintFragment.isResumed()){
                ActivityUtility.showSmartToastMessage(mFingerprintFragment.mContext, helpString.toString());
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // The dialog is dismissed only while it is resumed, but the caller is told about
            // success in every case.
            if(mFingerprintFragment.isResumed()) {
                mFingerprintFragment.dismiss(); //todo remove this and play an animation
            }

            //Call the callback
            mCallback.done(true, null);
        }

        @Override
        public void onAuthenticationFailed() {
            if(mFingerprintFragment.isResumed()) {
                ActivityUtility.showSmartToastMessage(mFingerprintFragment.mContext, qmLocaler.getString(L.ALERT_FINGERPRINT_FAILURE));
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            //This will be called on an error but we'll always close the popup since it's not working

            // A cancellation while the dialog is still added comes from onPause; listening restarts on resume.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED && mFingerprintFragment.isAdded()) {
                return;
            }

            // Any other error, or a cancel after the dialog has been removed, ends the flow. For
            // example, a lockout after too many attempts shows its message if the dialog is
            // resumed, dismisses the dialog, logs the error and reports false.
            if(mFingerprintFragment.isResumed()){
                ActivityUtility.showSmartToastMessage(mFingerprintFragment.mContext, errString.toString());
                mFingerprintFragment.dismiss();
            }

            // The error is logged whether or not the dialog is still visible.
            QL.tag(mFingerprintFragment.qmQuickEvent.getQMContext(), QMAlertDialogFragment.TAG).e("fingerprint authentication error: " + errString);

            //Call the callback
            mCallback.done(false, null);
        }
    }

}
