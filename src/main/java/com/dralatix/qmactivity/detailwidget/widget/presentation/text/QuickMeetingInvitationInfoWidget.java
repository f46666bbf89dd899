/*
 * Three-line text widget for a quick meeting invitation; when the meeting is cancelled it turns
 * the second line red after the parent's styling.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QuickMeetingInvitationInfoWidget extends QMTripleTextWidget {

    private boolean mIsMeetingCancelled;

    public QuickMeetingInvitationInfoWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, boolean isMeetingCancelled) {
        super(context, qmContext, styleSheet);

        mIsMeetingCancelled = isMeetingCancelled;
    }

    @Override
    public void styleView() {
        super.styleView();

        // Applied after super.styleView so the red replaces any colour the parent gave that line.
        if (mIsMeetingCancelled) {
            TextUtility.setTextColor(textView2, Color.RED);
        }
    }
}
