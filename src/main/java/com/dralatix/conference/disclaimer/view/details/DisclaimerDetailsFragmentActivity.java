/*
 * Shows the active disclaimer in a toolbar activity and refreshes it from the component as soon as
 * the screen is created. onCreate runs setupActivity, bindContents and styleViews in that order.
 * bindContents shows a loading dialog and starts an asynchronous refresh. The refresh callback
 * moves to the UI thread, dismisses the dialog and, only when the disclaimer changed, updates the
 * result, title and fragment. The intent flag APPLICATION_START_EVENT_CHOSEN hides the up button
 * and makes back do nothing. Without that flag, back reports analytics and closes the screen.
 */
package com.dralatix.conference.disclaimer.view.details;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class DisclaimerDetailsFragmentActivity extends QMToolbarFragmentActivity {

    /**
     * Set first by bindFragments from the component, then replaced in bindContents by the fragment
     * actually held in the content; may be null, so every use checks it.
     */
    private QMFragment mFragment;
    /**
     * Loading dialog shown in bindContents and dismissed only by the refresh callback.
     */
    private QMProgressDialogFragment mProgressDialog;


    @Override
    protected int getActivityLayout() {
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
    protected void setupActivity() {
        super.setupActivity();

        // getBoolean yields false when the key is absent, so only an explicit true hides the up
        // button here.
        if(getIntent().getExtras().getBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN)){
            ActionBar ab = getSupportActionBar();
            // The action bar is only changed when one exists and is visible.
            if (ab != null && ab.isShowing()) {
                ab.setDisplayHomeAsUpEnabled(false);
                ab.setHomeButtonEnabled(false);
            }
        }
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindFragments() {
        mFragment = qmComponent.getDetailFragment(this, null);
        if (mFragment != null) {
            setFragmentContent(mFragment);
        } else {
            // With no details fragment the activity keeps running with empty content; only a
            // warning is logged.
            QL.with(qmContext,this).w("DisclaimerDetailsFragmentActivity does not have a details fragment.");
        }
    }

    @Override
    protected void bindContents() {
        // Re-reading the content fragment makes mFragment match what is on screen, whichever path
        // put it there.
        mFragment = getCurrentFragmentContent(QMFragment.class);
        mProgressDialog = ActivityUtility.showProgressDialog(
                getSupportFragmentManager(),
                getQMQuickEvent().getLocaler().getString(L.ALERT_LOADING_MESSAGE));
        // The refresh completes later through the callback, which is the only place the dialog is
        // dismissed.
        qmComponent.refresh(getDisclaimerUpdateCallback());
    }

    private QMCallback<Boolean> getDisclaimerUpdateCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean updated, Exception e) {
                // The callback may arrive off the main thread, so dialog, title and fragment
                // changes are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.dismissProgressDialog(getSupportFragmentManager(), mProgressDialog);
                        // When the refresh reports no change, only the dialog is dismissed and the
                        // result code is left alone.
                        if (updated) {
                            setResult(1);
                            QMDisclaimer disclaimer = ((QMDisclaimerComponent) qmComponent).getActiveDisclaimer();
                            // The title is copied into the intent extras before invalidate is
                            // called on the disclaimer object.
                            getIntent().putExtra("activity_title", disclaimer.getTitle());
                            disclaimer.invalidate();

                            setTitle(qmComponent);
                            if (mFragment != null) {
                                mFragment.refresh();
                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onBackPressed() {

        Bundle extras = getIntent().getExtras();
        // A missing key reads as false, which takes the path that reports analytics and closes.
        boolean containsEvent = extras.getBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN);

        if (!containsEvent) {

            // The component is looked up by its key in the quick event's component map rather than
            // taken from qmComponent.
            QMDisclaimerComponent disclaimerComponent = ((QMDisclaimerComponent) getQMQuickEvent().getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey()));

            QMDisclaimer disclaimer= disclaimerComponent.getActiveDisclaimer();

            // A required disclaimer reports "DisclaimerDeclined"; an optional one reports
            // "DisclaimerBack".
            if(disclaimer.getRequired()){
                reportAnalyticsWithName(QMDisclaimerComponent.getComponentName(), "DisclaimerDeclined");
            } else {
                reportAnalyticsWithName(QMDisclaimerComponent.getComponentName(), "DisclaimerBack");
            }


            // The disclaimer is invalidated before the default back handling runs.
            disclaimer.invalidate();
            super.onBackPressed();
        }
    }

    @Override
    public QMStyleSheet getStyleSheet() {
        // The container style sheet is used only when containers are enabled, or no container
        // event is loaded, and the intent marks this as the container disclaimer.
        if ((getMultiEventManager().getContainerQuickEvent() == null || getMultiEventManager().getContainerQuickEvent().isContainerEnabled()) && getIntent().getExtras().getBoolean("containerDisclaimer")) {
            QMMultiEventManager multiEventManager = getMultiEventManager();
            QMQuickEvent qmQuickEvent = multiEventManager.getContainerQuickEvent();
            // With no container event, a freshly initialised default style sheet is returned.
            if(qmQuickEvent == null) {
                QMStyleSheet qmStyleSheet = new QMStyleSheet();
                qmStyleSheet.init();
                return qmStyleSheet;
            }
            else {
                return qmQuickEvent.getStyleSheet();
            }
        } else {
            return super.getStyleSheet();
        }
    }
}
