/*
 * Hosts the exhibitor detail screen. On creation it asks the component for a detail fragment and
 * shows it. It receives phone numbers picked in the phone number dialog and passes them to the
 * dialer as tel: URIs. When the toolbar Up button is pressed, it closes an open soft keyboard
 * before the default handling runs.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.utility.ActivityUtility;

public class ExhibitorDetailsFragmentActivity extends QMToolbarFragmentActivity implements ExhibitorDetailsPhoneNumberDialogFragment.ExhibitorChoosePhoneNumberSelectedListener {

    @Override
    protected int getActivityLayout()
    {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void bindFragments() {
        // The component may return null; the activity then logs a warning and shows no fragment
        // instead of failing.
        QMFragment frag = qmComponent.getDetailFragment(this, null);
        if(frag != null) {
            setFragmentContent(frag);
        } else {
            QL.with(qmContext, this).w("ExhibitorDetailsFragmentActivity does not have a details fragment.");
        }
    }

    @Override
    public void phoneNumberSelected(String phoneNumber) {
        // A null number is ignored; otherwise a number such as "555" becomes the URI tel:555 and
        // is handed on to be dialled.
        if(phoneNumber != null) {
            Uri phoneUri = Uri.parse("tel:" + phoneNumber);
            ActivityUtility.dialNumber(this, phoneUri);
        }
    }

    public void phoneNumberDialogDismissed() {
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // This runs only on API 23 and above: if the input method is accepting text, the
                // keyboard is toggled shut, and the break still lets super handle Up.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if(imm.isAcceptingText()) { // verify if the soft keyboard is open
                        imm.toggleSoftInput(0, 0);}
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
