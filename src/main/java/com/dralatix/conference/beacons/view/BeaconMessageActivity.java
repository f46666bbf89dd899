/*
 * Activity that shows only an alert dialog; the title and message come from the DIALOG_TITLE and
 * DIALOG_MESSAGE extras of the launching intent, and a localized OK button closes the activity.
 */
package com.dralatix.conference.beacons.view;

import android.content.DialogInterface;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMBaseActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

/**
 * Beacon message dialog window
 */
public class BeaconMessageActivity extends QMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is cleared so that the dialog's own title is the only one shown.
        this.setTitle("");
        // The dialog cannot be cancelled, so the back button does not dismiss it; pressing OK is
        // the only way to close the dialog and the activity.
        ActivityUtility.getAlertDialogBuilder(this).setCancelable(false)
                .setIcon(R.drawable.icon)
                .setTitle(this.getIntent().getStringExtra(QMBundleKeys.DIALOG_TITLE))
                .setMessage(this.getIntent().getStringExtra(QMBundleKeys.DIALOG_MESSAGE))
                .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * The activity has no content of its own, so it reports no progress bar, and the progress and
     * refresh hooks below do nothing.
     */
    @Override
    public boolean isLoadingProgressBarVisible() {
        return false;
    }

    @Override
    public void setProgressBarStatus(int visibility) {
    }

    @Override
    public void refresh() {
    }
}
