/*
 * A venue widget that behaves like its parent in every way except that it reports the full address
 * should not be included, leaving the parent to decide what that changes.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMVenueLeanWidget extends QMVenueWidget {

    public QMVenueLeanWidget(Context context, QMContext qmContext, QMStyleSheet qmStyleSheet, QPicQMContext qPic, QMVenue venue,
                             Localer localer) {
        super(context, qmContext, qmStyleSheet, qPic, venue, localer);
    }

    /**
     * Always returns false here; what a shorter address leaves out is decided by the parent.
     */
    @Override
    protected boolean shouldIncludeFullAddress() {
        return false;
    }

}
