/*
 * Shows a dialog with two localized choices, calling the company or calling the main contact, and
 * reports the matching phone number of the current exhibitor to a listener. The listener is fixed
 * at creation by newInstance, and the exhibitor is set afterwards through setCurrentExhibitor. A
 * tap made while either is missing does nothing. The position of the tapped row picks which
 * exhibitor getter supplies the number, so the label array order and the switch cases must stay in
 * step.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class ExhibitorDetailsPhoneNumberDialogFragment extends QMDialogFragment {

    public static final String FRAGMENT_IDENTIFIER = "phone_number";
    public static final String TAG = ExhibitorDetailsPhoneNumberDialogFragment.class.getName();

    private ExhibitorChoosePhoneNumberSelectedListener mListener;
    private QMExhibitor mExhibitor;

    /**
     * A null listener is rejected with IllegalArgumentException, so a fragment built here starts
     * with a listener in place.
     */
    public static ExhibitorDetailsPhoneNumberDialogFragment newInstance(ExhibitorChoosePhoneNumberSelectedListener l) {
        ExhibitorDetailsPhoneNumberDialogFragment frag = new ExhibitorDetailsPhoneNumberDialogFragment();
        if(l != null) {
            frag.mListener = l;
        } else {
            throw new IllegalArgumentException(ExhibitorChoosePhoneNumberSelectedListener.class.getSimpleName() + " must be implemented and passed as an argument.");
        }
        return frag;
    }

    /**
     * Must be called before an item is tapped, since the click handler ignores taps while
     * mExhibitor is unset.
     */
    public void setCurrentExhibitor(QMExhibitor exhibitor) {
        mExhibitor = exhibitor;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return ActivityUtility.getAlertDialogBuilder(mContext)
                .setTitle("")
                .setItems(getPhoneNumbers(),
                new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener == null || mExhibitor == null) {
                                    return;
                                }
                                // Row 0 is the company label and row 1 the contact label from
                                // getPhoneNumbers; any other index is ignored, and the number
                                // passed on may be null, which the activity's listener skips.
                                switch (which) {
                                    case 0:
                                        mListener.phoneNumberSelected(mExhibitor.getPhone());
                                        break;
                                    case 1:
                                        mListener.phoneNumberSelected(mExhibitor.getMainContactPhone());
                                        break;
                                }
                            }
                        })
                .create();
    }

    /**
     * Returns the two button labels, not numbers, in the order the click handler's indices expect.
     */
    private String[] getPhoneNumbers() {
        String callCompany = mLocaler.getString(L.BUTTON_CALL_COMPANY);
        String callContact = mLocaler.getString(L.BUTTON_CALL_CONTACT);
        return new String[]{callCompany, callContact};
    }

    public interface ExhibitorChoosePhoneNumberSelectedListener {
        public void phoneNumberSelected(String phoneNumber);
    }
}
