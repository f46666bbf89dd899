/*
 * Shows an AlertDialog whose title, message and button labels come from fragment arguments, and
 * reports button clicks, with the dialog id and the arguments bundle, to an
 * AlertDialogFragmentListener. newInstance writes every value into the arguments so they survive
 * recreation; onCreate reads them back into fields, and onCreateDialog builds the dialog from
 * those fields. onAttach chooses the listener. It prefers a parent fragment that implements the
 * interface, then the target fragment, then one already given through setListener. Without a
 * parent fragment, the host activity is used only when no listener was set. An optional dismiss
 * listener is notified after the base dismissal handling.
 */
package com.dralatix.qmactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;

public class QMAlertDialogFragment extends QMDialogFragment {

    public static final String TAG = QMAlertDialogFragment.class.getName();

    private DialogInterface.OnDismissListener mDismissListener;

    private AlertDialogFragmentListener mListener;
    private int mDialogId;
    private String mTitle, mMessage, mPositiveButton, mNegativeButton;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A parent fragment that implements the interface replaces any listener passed to
        // setListener, because the successful cast overwrites mListener.
        if (getParentFragment() != null) {
            Fragment frag = getParentFragment();
            try {
                mListener = (AlertDialogFragmentListener) frag;
            } catch (Exception e) {
                // If the parent does not implement the interface and there is no target fragment,
                // mListener keeps its earlier value, which must have been set through setListener.
                if (getTargetFragment() != null) {
                    frag = getTargetFragment();
                    try {
                        mListener = (AlertDialogFragmentListener) frag;
                    } catch (Exception e2) {
                        // A target fragment that does not implement the interface fails attachment
                        // even when setListener already supplied a listener.
                        throw new IllegalArgumentException(frag.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
                    }
                } else if (mListener == null) {
                    throw new IllegalArgumentException(frag.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
                }
            }
        } else if (mListener == null) {
            try {
                mListener = (AlertDialogFragmentListener) activity;
            } catch (Exception e) {
                throw new IllegalArgumentException(activity.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
            }
        }
    }
    /**
     * Returns this for chaining after newInstance; calling it before attachment lets onAttach keep
     * this listener when no parent fragment takes over.
     */
    public QMAlertDialogFragment setListener(AlertDialogFragmentListener listener){
        mListener = listener;
        return this;
    }

    public static QMAlertDialogFragment newInstance(int dialogId, Bundle extras, String title, String message, String positiveButtonString, String negativeButtonString) {
        QMAlertDialogFragment frag = new QMAlertDialogFragment();
        Bundle bundle;
        // Non-null extras are used as the arguments object itself, so the dialog keys are written
        // into the caller's bundle.
        if (extras == null) {
            bundle = new Bundle();
        } else {
            bundle = extras;
        }
        bundle.putInt(QMBundleKeys.DIALOG_ID, dialogId);
        //pass strings to bundle to save between config changes
        bundle.putString(QMBundleKeys.DIALOG_TITLE, title);
        bundle.putString(QMBundleKeys.DIALOG_MESSAGE, message);
        bundle.putString(QMBundleKeys.DIALOG_POSITIVE_BUTTON, positiveButtonString);
        bundle.putString(QMBundleKeys.DIALOG_NEGATIVE_BUTTON, negativeButtonString);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set as newInstance does; a missing id reads as 0.
        mDialogId = getArguments().getInt(QMBundleKeys.DIALOG_ID);
        mTitle = getArguments().getString(QMBundleKeys.DIALOG_TITLE);
        mMessage = getArguments().getString(QMBundleKeys.DIALOG_MESSAGE);
        mPositiveButton = getArguments().getString(QMBundleKeys.DIALOG_POSITIVE_BUTTON);
        mNegativeButton = getArguments().getString(QMBundleKeys.DIALOG_NEGATIVE_BUTTON);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        // Each part is added only when its text is neither null nor empty, so passing null for a
        // button label leaves that button off the dialog.
        if (!TextUtils.isEmpty(mTitle)) {
            dialog.setTitle(mTitle);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            dialog.setMessage(mMessage);
        }
        if (!TextUtils.isEmpty(mPositiveButton)) {
            dialog.setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The whole arguments bundle is passed, so the listener receives the caller's
                    // extras together with the dialog keys.
                    mListener.onPositiveButtonClicked(mDialogId, getArguments());
                }
            });

        }
        if (!TextUtils.isEmpty(mNegativeButton)) {
            dialog.setNegativeButton(mNegativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.onNegativeButtonClicked(mDialogId, getArguments());
                }
            });
        }
        return dialog.create();
    }


    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Base dismissal handling runs first, then the optional listener set through
        // setDismissListener is told.
        super.onDismiss(dialog);
        if (mDismissListener != null){
            mDismissListener.onDismiss(dialog);

        }
    }
}
