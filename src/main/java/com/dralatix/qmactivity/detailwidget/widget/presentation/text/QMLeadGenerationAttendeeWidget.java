/*
 * Adds a note button to an attendee row. The button appears only when the event's component map
 * holds a lead-generation component. The constructor resolves that component once. bindView
 * attaches the click handler after the superclass has bound the row, and showRightView shows the
 * right-hand action view and styles it as the note button. A click opens the edit-notes screen for
 * the lead record that links this attendee to the current user. Without the component, the action
 * view keeps whatever the superclass gave it and gets no listener.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLeadGenerationAttendeeWidget extends QMAttendeeWidget {

    private QMQuickEvent qmQuickEvent;
    private QMLeadGenerationComponent leadGenerationComponent;

    public QMLeadGenerationAttendeeWidget(Context context, QMContext qmContext, QMQuickEvent qmQuickEvent, QMStyleSheet styleSheet, QPicQMContext qPic, QMAttendee qmAttendee){
        super(context, qmContext, qmQuickEvent, styleSheet, qPic, qmAttendee);
        this.qmQuickEvent = qmQuickEvent;
        // Null when the event has no lead-generation component, so every later use checks it
        // first.
        leadGenerationComponent = (QMLeadGenerationComponent) qmQuickEvent.getQMComponentsByKey().get(QMLeadGenerationComponent.getComponentKey());
    }
    
    @Override
    public void bindView(View view) {
        super.bindView(view);

        QMAttendee qmAttendee = mQMObject;

        Context context = mContext;

        // Runs after super.bindView, so this listener replaces any click listener the superclass
        // binding put on the action view.
        setNoteButtonOnClickListener(context, mRightActionView, qmAttendee);
    }
    
    private void setNoteButtonOnClickListener(final Context mContext, View rowView, final QMAttendee qmAttendee) {
        // With no component, the row is left without a note click handler.
        if (leadGenerationComponent != null) {
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolved on each click through the DAO's init, from the row attendee's id
                    // and the current user's attendee id; the resulting record id is what the edit
                    // screen receives.
                    QMMyLeadGeneration leadGeneration = leadGenerationComponent.getMyLeadGenerationDAO().init(qmAttendee.getAttendeeId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());

                    Fragment editNotesFragment = leadGenerationComponent.getEditNotesFragment(mContext);
                     // A fragment can only be swapped in when the context is a FragmentActivity;
                     // otherwise, or when the component gives no fragment, the edit screen starts
                     // as a separate activity.
                     if(editNotesFragment != null && mContext instanceof FragmentActivity){
                         // Both branches pass the record id under the key activeRecordObjectID, so
                         // the edit screen reads it the same way either way.
                         editNotesFragment.getArguments().putString("activeRecordObjectID", leadGeneration.getMyLeadGenerationId());
                         ActivityUtility.setActivityFragmentContent((FragmentActivity) mContext, editNotesFragment, false);
                     } else {
                         Intent editNoteIntent = leadGenerationComponent.getEditNotesIntent(mContext);
                         editNoteIntent.putExtra("activeRecordObjectID", leadGeneration.getMyLeadGenerationId());
                         mContext.startActivity(editNoteIntent);
                     }
                }
            });
        }
    }

    @Override
    public void showRightView() {

        //Note button
        QMLeadGenerationComponent leadGenerationComponent = (QMLeadGenerationComponent) qmQuickEvent.getQMComponentsByKey().get(QMLeadGenerationComponent.getComponentKey());
        if (leadGenerationComponent != null) {
            mRightActionView.setVisibility(View.VISIBLE);
            mRightActionView.setEnabled(true);
            mRightActionView.setBackground(mContext.getResources()
                    .getDrawable(R.drawable.button_row_note_selector));
            // Tints the drawable just set with the style sheet's body text color.
            BitmapDrawableUtility.styleDrawable(mRightActionView.getBackground(), mStyleSheet.getBodyTextColor());
        }
    }
}
