/*
 * Shows a privacy settings screen that the user cannot back out of, because the up button is
 * turned off and back presses do nothing. Binding shows a loading dialog and asks the attendees
 * component for the privacy settings. When that call answers, the callback dismisses the dialog
 * and installs the component's details fragment, with a PrivacySettingsFragmentHelper building its
 * content. The fragment is installed whatever Boolean or exception the callback receives.
 */
package com.dralatix.conference.attendees.view.privacysettings;

import android.support.v7.app.ActionBar;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

@SuppressWarnings("rawtypes")
public class PrivacySettingsFragmentActivity extends WidgetDetailsFragmentActivity {

    @Override
    protected void setupActivity() {
        super.setupActivity();
        ActionBar ab = getSupportActionBar();
        // The up button is only switched off when an action bar exists and is currently showing.
        if (ab != null && ab.isShowing()) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setHomeButtonEnabled(false);
        }
    }

    @Override
    protected void bindContents() {
        // The cast assumes the activity was opened for the attendees component, and any other
        // component throws a ClassCastException.
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent)qmComponent;
        ActivityUtility.showProgressDialog(getSupportFragmentManager(),getQMQuickEvent().getLocaler().getString(L.ALERT_LOADING_MESSAGE));
        attendeesComponent.getPrivacySettings(getPrivacySettingsCallback());
    }

    QMCallback<Boolean> getPrivacySettingsCallback(){
        return new QMCallback<Boolean>(){

            @Override
            public void done(Boolean aBoolean, Exception e) {
                ActivityUtility.dismissProgressDialog(getSupportFragmentManager());
                QMAttendeesComponent attendeesComponent = (QMAttendeesComponent)qmComponent;
                WidgetDetailsFragment fragment = attendeesComponent.getPrivacySettingsFragment(PrivacySettingsFragmentActivity.this);
                // If the component supplies no fragment, only a warning is logged, and the screen
                // stays empty with the dialog already gone.
                if(fragment != null){
                    fragment.setHelper(new PrivacySettingsFragmentHelper());
                    setFragmentContent(fragment);
                } else {
                    QL.with(qmContext,this).w("PrivacySettingsFragmentActivity does not have a details fragment.");
                }
            }
        };
    }

    /**
     * The empty override keeps the back key from leaving, so the only way out is the helper's
     * continue button, which calls requestReturnToPreviousState.
     */
    @Override
    public void onBackPressed() {
        //do nothing here
    }
}
