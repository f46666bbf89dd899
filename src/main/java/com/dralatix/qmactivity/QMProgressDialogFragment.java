/*
 * Shows an indeterminate ProgressDialog with a message inside a DialogFragment, keeping its
 * settings in the arguments Bundle so they survive recreation. The newInstance overloads build
 * that bundle. onCreate reads the message and the cancelable flag, falling back to a localized "in
 * progress" string. onCreateDialog builds the dialog from those fields, and show adds the fragment
 * with state loss allowed.
 */
package com.dralatix.qmactivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.localization.L;

public class QMProgressDialogFragment extends QMDialogFragment {
	
	public static final String TAG = QMProgressDialogFragment.class.getName();
	
	private String mProgressText;
	private boolean mIsCancelable = false;
	
	public static QMProgressDialogFragment newInstance(Bundle bundle){
		QMProgressDialogFragment frag = new QMProgressDialogFragment();
		frag.setArguments(bundle);
		return frag;
	}
	
	public static QMProgressDialogFragment newInstance(String progressText, boolean cancelable){
		Bundle bundle = new Bundle();
		bundle.putString(QMBundleKeys.DIALOG_MESSAGE, progressText);
		bundle.putBoolean(QMBundleKeys.DIALOG_IS_CANCELABLE, cancelable);
		return newInstance(bundle);
	}
	
	public static QMProgressDialogFragment newInstance(String progressText){
		// Defaults to a dialog the user cannot cancel.
		return newInstance(progressText, false);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Arguments must have been set through newInstance before onCreate runs.
		mProgressText = getArguments().getString(QMBundleKeys.DIALOG_MESSAGE);
		mIsCancelable = getArguments().getBoolean(QMBundleKeys.DIALOG_IS_CANCELABLE, false);
		// A missing or empty message becomes the localized in-progress text.
		if(TextUtils.isEmpty(mProgressText)){
			mProgressText = mLocaler.getString(L.ALERT_REQUEST_IN_PROGRESS);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(mProgressText);
        dialog.setIndeterminate(true);
        dialog.setCancelable(mIsCancelable);
        // Touching outside the dialog follows the same cancelable flag.
        dialog.setCanceledOnTouchOutside(mIsCancelable);
        
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming the back key means back never closes this dialog, even when it is
				// cancelable; touching outside still can.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				}
				return false;
			}
		};
		dialog.setOnKeyListener(keyListener);
        return dialog;
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Committing with state loss allowed lets the dialog be shown after onSaveInstanceState
        // without an IllegalStateException, but the add may not be restored after recreation.
        ft.commitAllowingStateLoss();
	}
	
}
