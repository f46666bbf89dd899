/*
 * Builds a plain alert dialog with an optional title and message and, when a listener is bound, an
 * OK button that reports back to the host. newInstance packs a caller-chosen dialog id, title and
 * message into the argument bundle, and onCreate reads them back. onAttach binds the listener from
 * the parent fragment or else the activity, and onCreateDialog assembles the dialog from those
 * fields.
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
import com.dralatix.quickstart.localization.L;

/**
 * This is an alert dialog formatter, which is used
 * a custom DialogFragment Creation is not required
 * for every singular possible message alteration for an
 * alert dialog.
 */
public class QMEstabrookErrorDialogFragment extends QMDialogFragment {


    /**
     * Title used by the three-argument newInstance, which takes no title.
     */
    public static final String DEFAULT_TITLE_KEY = "(╯°□°)╯︵ ┻━┻";


    private int mDialogId;
    private String mTitle;
    private String mMessage;
    private AlertDialogFragmentListener mListener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // When a parent fragment exists only it is checked, so a listener on the activity is
        // ignored; a host that does not implement the interface fails the cast and this becomes an
        // IllegalArgumentException naming that host class.
        if (getParentFragment() != null) {
            Fragment frag = getParentFragment();
            try {
                mListener = (AlertDialogFragmentListener) frag;
            } catch (Exception e) {
                throw new IllegalArgumentException(frag.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
            }
        } else {
            try {
                mListener = (AlertDialogFragmentListener) activity;
            } catch (Exception e) {
                throw new IllegalArgumentException(activity.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
            }
        }
    }

    public static QMEstabrookErrorDialogFragment newInstance(int dialogId, Bundle bundle, String message) {
        return newInstance(dialogId, bundle, DEFAULT_TITLE_KEY, message);
    }


    public static QMEstabrookErrorDialogFragment newInstance(int dialogId, Bundle bundle, String title, String message) {
        QMEstabrookErrorDialogFragment frag = new QMEstabrookErrorDialogFragment();

        // The caller's bundle is written into and kept as the arguments, so any extra keys it
        // holds come back through onPositiveButtonClicked; a null bundle is replaced by an empty
        // one.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Add our specific values
        bundle.putInt(QMBundleKeys.DIALOG_ID, dialogId);
        bundle.putString(QMBundleKeys.DIALOG_TITLE, title);
        bundle.putString(QMBundleKeys.DIALOG_MESSAGE, message);

        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDialogId = getArguments().getInt(QMBundleKeys.DIALOG_ID);
        mTitle = getArguments().getString(QMBundleKeys.DIALOG_TITLE);
        mMessage = getArguments().getString(QMBundleKeys.DIALOG_MESSAGE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)  {

        initData();

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);

        // A null or empty title or message is left off rather than shown blank.
        if (!TextUtils.isEmpty(mTitle)) {
            dialog.setTitle(mTitle);
        }

        if (!TextUtils.isEmpty(mMessage)) {
            dialog.setMessage(mMessage);
        }

        if (mListener != null) {
            // The label comes from the localizer of qmQuickEvent, which the base class takes from
            // a QMFragmentManager host. No negative button is added, so OK is the only button.
            String positiveButtonText = qmQuickEvent.getLocaler().getString(L.BUTTON_OK);
            dialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) { mListener.onPositiveButtonClicked(mDialogId, getArguments());}});
        }
        
        AlertDialog alertDialog = dialog.create();
        
        return alertDialog;
    }


}
