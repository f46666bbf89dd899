/*
 * Attaches a report action to a flag view: a tap opens a confirmation dialog, and OK passes the
 * content id to the QMContentReporter given at construction, whose result reaches the callback
 * also given there. The context, localer, reporter and callback are fixed per instance, so one
 * helper serves every flag view prepared through it.
 */
package com.dralatix.conference.social;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

/**
 * Report (flag) menu shared by the photo and speakout screens: asks the user to confirm, then
 * hands the content id to the reporter; the reporter's result goes to the given callback.
 */
public class SocialMenuHelper {

    /**
     * Used for dialogs opened by prepareMenu taps; showReportConfirmationDialog takes its own
     * context, so a direct caller may show the dialog from a different one.
     */
    private Context mContext;
    private Localer mLocaler;
    private QMContentReporter mContentReporter;
    private QMCallback<String> mReportContentCallback;

    public SocialMenuHelper(Context context, Localer localer, QMContentReporter contentReporter, QMCallback<String> reportContentCallback) {
        mContext = context;
        mLocaler = localer;
        mContentReporter = contentReporter;
        mReportContentCallback = reportContentCallback;
    }

    /**
     * Makes a tap on the flag view open the report confirmation for the given content.
     */
    public void prepareMenu(ImageView reportFlagView, final String objectId) {
        reportFlagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is captured per view, so each flag reports its own content even when one
                // helper prepares many rows.
                showReportConfirmationDialog(mContext, objectId);
            }
        });
    }

    /**
     * Nothing is shown while offline; on OK the content is reported through the reporter.
     */
    public void showReportConfirmationDialog(Context context, final String objectId) {
        if (ActivityUtility.isOnlineForAction(context)) {
            ActivityUtility.getAlertDialogBuilder(context)
                    .setTitle(mLocaler.getString(L.ALERT_FLAG_CONTENT_TITLE))
                    .setMessage(mLocaler.getString(L.ALERT_FLAG_CONTENT_MESSAGE))
                    .setPositiveButton(mLocaler.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The callback is the one from the constructor, not one per call, so
                            // every report from this helper ends in the same place.
                            mContentReporter.report(objectId, mReportContentCallback);
                        }
                    })
                    .setNegativeButton(mLocaler.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                        // Cancel only dismisses the dialog; nothing is reported.
                        public void onClick(DialogInterface dialog, int which) {}
                    })
                    .show();
        }
    }
}
