/*
 * Starts a barcode scan from a support-library fragment so that the scan result comes back to that
 * fragment instead of its activity. The static helpers build an integrator and call the inherited
 * initiateScan with the fragment's context and getLocaler() value, then return whatever dialog
 * that call yields. The overridden startActivityForResult sends the launch through the fragment.
 */
package com.dralatix.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dralatix.qmactivity.QMFragment;

public final class IntentIntegratorSupportV4  extends IntentIntegrator {

    private final Fragment fragment;

    public static AlertDialog initiateScan(QMFragment fragment) {
        IntentIntegratorSupportV4 integrator = new IntentIntegratorSupportV4(fragment);
        return integrator.initiateScan(fragment.getContext(), fragment.getLocaler());
    }

    public static AlertDialog initiateScan(Activity fragmentActivity ,
            QMFragment fragment) {
        IntentIntegratorSupportV4 integrator = new IntentIntegratorSupportV4(fragmentActivity, fragment);
        return integrator.initiateScan(fragment.getContext(), fragment.getLocaler());
    }

    public IntentIntegratorSupportV4(Activity activity, Fragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    public IntentIntegratorSupportV4(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        // Launching through the fragment delivers the result to the fragment's onActivityResult
        // with this request code.
        fragment.startActivityForResult(intent, code);
    }

}
