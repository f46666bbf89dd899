/*
 * Adds a notes button for session check-in to the event row. bindView lets the parent bind the
 * event first. It then shows the right menu icon only when the check-in component exists, is
 * configured and has its enableNotes field set to true, ignoring case. Tapping the icon opens the
 * component's edit-notes screen for this user's check-in record. On non-transparent themes both
 * right-side icons are then tinted with the subtitle color.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSessionCheckInWidget extends QMEventWidget {

    private QMQuickEvent qmQuickEvent;

    public QMSessionCheckInWidget(Context context, QMContext qmContext , QMQuickEvent quickEvent, QMStyleSheet styleSheet, QPicQMContext mPic, String language, QMEvent event, EventWidgetViewType viewType, QMMyScheduleComponent myScheduleComponent, QMQuickMeetingsComponent quickMeetingsComponent, QMWhatsOnNowComponent whatsOnComponent, EventDAO dao, Localer localer, QMUserManager userManager) {
        super(context, qmContext, styleSheet, mPic, language, event, viewType, myScheduleComponent, quickMeetingsComponent, null, whatsOnComponent, dao, localer, userManager, false);
        qmQuickEvent = quickEvent;
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        // The component is looked up by its key on every bind; a missing entry gives null, which
        // hides the button.
        final QMSessionCheckInComponent sessionCheckInComponent =(QMSessionCheckInComponent) qmQuickEvent.getQMComponentsByKey().get(QMSessionCheckInComponent.getComponentKey());
        if (sessionCheckInComponent!=null && sessionCheckInComponent.isConfigured() && "true".equalsIgnoreCase(sessionCheckInComponent.getField("enableNotes"))){
            rightMenuView.setVisibility(View.VISIBLE);
            rightMenuView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_row_note_selector));
            rightMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view ) {
                	// The record lookup and the activity launch are posted to the clicked view's
                	// queue, so they run after the click handler has returned.
                	view.post(new Runnable(){
                		public void run(){
                			// The check-in record is found by this row's event id and the
                			// signed-in user's attendee id, and its id is read before the record
                			// is invalidated.
                			QMMySessionCheckIn sessionCheckIn = sessionCheckInComponent.getMySessionCheckInDAO().init(mQMObject.getEventId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());
                			Intent notesIntent = sessionCheckInComponent.getEditNotesIntent(mContext);
                			notesIntent.putExtra("activeRecordObjectID", sessionCheckIn.getMySessionCheckInId());
                			sessionCheckIn.invalidate();
                			mContext.startActivity(notesIntent);
                		}
                	});
                }
            });
        }else{
            // Visibility is reset here, so a widget that was bound earlier with notes enabled does
            // not keep showing the button.
            rightMenuView.setVisibility(View.GONE);
        }
        // Tinting runs after the drawable may have been replaced above, so the notes icon set
        // during this bind is tinted as well; each styled drawable is then set back on its view.
        if (!mStyleSheet.isThemeTransparent()){
	        Drawable rightMenu = rightMenuView.getDrawable();
	        Drawable myFavouriteIndicator = rightTopCornerIndicator.getDrawable();
	        BitmapDrawableUtility.styleDrawable(rightMenu, mStyleSheet.getSubtitleColor());
	        rightMenuView.setImageDrawable(rightMenu);
	        BitmapDrawableUtility.styleDrawable(myFavouriteIndicator, mStyleSheet.getSubtitleColor());
	        rightTopCornerIndicator.setImageDrawable(myFavouriteIndicator);
        }
    }
}
