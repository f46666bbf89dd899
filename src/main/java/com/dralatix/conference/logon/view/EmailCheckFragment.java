/*
 * Hosts the email-check screen and requires a logon component, whose email-check helper builds and
 * drives the screen. When the sign-up activity that the helper starts comes back with RESULT_OK,
 * the fragment notifies any loginCallback receiver. It then sets RESULT_OK with its arguments as
 * extras and returns to the previous state.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;

public class EmailCheckFragment extends QMDetailsViewFragment {

    protected EmailCheckHelper mHelper;
    /**
     * Request code the helper uses to start sign-up; onActivityResult matches it to close this
     * flow.
     */
    static final int ATTENDEE_SIGN_IN = 1500;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (qmComponent instanceof QMLogonComponent) {
            mHelper = ((QMLogonComponent) qmComponent).getEmailCheckHelper();
        } else {
            throw new IllegalStateException("Invalid component used to start EmailCheckFragment");
        }

        // The helper also serves as the base class's detail view helper, so the base builds this
        // screen's sections from it.
        mDetailViewFragmentHelper = mHelper;

        mHelper.attachFragment(this, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode == ATTENDEE_SIGN_IN) {
            Intent intent = new Intent();
            intent.putExtras(getArguments());
            ResultReceiver receiver = (ResultReceiver) getArguments().getParcelable("loginCallback");
            if(receiver != null) {
                receiver.send(0, null);
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            requestReturnToPreviousState();
        } else {
            // Any other request, or a cancelled sign-up, goes to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
