/*
 * Event row for the what's-on listing that reuses QMEventWidget. Both constructors pass false as
 * the final argument, and the detailed one passes null in the slot between the quick meetings and
 * what's-on components. The only change from the parent is the rule for when the overflow menu is
 * visible.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMWhatsOnWidget extends QMEventWidget{
    public QMWhatsOnWidget(Context mContext, QMContext qmContext, QMStyleSheet mStyleSheet, QPicQMContext mPic, String targetComponentName, QMEvent qmObject, Localer mLocaler) {
        // This short form passes no schedule component, so visibility then depends on whatever the
        // parent stores in mMyScheduleComponent.
        super(mContext, qmContext, mStyleSheet, mPic, targetComponentName, qmObject, mLocaler, false);
    }

    public QMWhatsOnWidget(Context mContext, QMContext qmContext, QMStyleSheet mStyleSheet, QPicQMContext mPic, String targetComponentName, QMEvent qmObject, EventWidgetViewType viewType, QMMyScheduleComponent qmMyScheduleComponent, QMQuickMeetingsComponent qmQuickMeetingsComponent, QMWhatsOnNowComponent qmWhatsOnNowComponent, EventDAO eventDAO, Localer mLocaler, QMUserManager qmUserManager) {
        super(mContext, qmContext, mStyleSheet, mPic, targetComponentName, qmObject, viewType, qmMyScheduleComponent,qmQuickMeetingsComponent, null, qmWhatsOnNowComponent, eventDAO, mLocaler, qmUserManager, false);
    }

    @Override
    public boolean isOverflowMenuVisible(){
        // Visible only if a schedule component exists, is publicly available and does not allow
        // removing events. For example, a public schedule that allows removal hides the menu, and
        // so does a missing component.
        return mMyScheduleComponent != null && mMyScheduleComponent.isPubliclyAvailable() && !mMyScheduleComponent.doesAllowRemoveEvents();

    }
}
