/*
 * Shows social comments as a list of comment widgets and decides what tapping a comment opens.
 * Each row widget is built with the event's contexts, the style sheet and the attendee DAO passed
 * in at construction. On a tap, the click action loads the author through that DAO and compares
 * the author's id with the logged-in user's attendee id. A match opens the social component's
 * comment compose screen; otherwise a published author opens the attendees component's detail
 * screen.
 */
package com.dralatix.conference.social.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSocialCommentWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class SocialCommentsWidgetListAdapter extends QMWidgetListAdapter<QMSocialCommentObject> {


    protected AttendeeDAO mAttendeeDAO;
    /**
     * Same list that is passed to the superclass, held here so getCount can report 0 when it is
     * null.
     */
    private ArrayList<QMSocialCommentObject> commentList;

    public SocialCommentsWidgetListAdapter(Context context, ArrayList<QMSocialCommentObject> commentList, QMQuickEvent qmEvent, QMStyleSheet styleSheet, AttendeeDAO attendeeDAO) {
        super(qmEvent, context, 0, 0, commentList, styleSheet);
        mAttendeeDAO = attendeeDAO;
        this.commentList = commentList;
    }


    @Override
    public int getCount() {
        if (commentList != null && commentList.size() > 0) {
            return commentList.size();
        } else
            return 0;
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMSocialCommentObject object) {
        // A new widget is created per call and is given the same DAO the click action uses.
        return new QMSocialCommentWidget(getContext(), mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(), object, mAttendeeDAO);
    }

    @Override
    public QMWidgetAction<QMSocialCommentObject> getItemClickListener(final QMSocialCommentObject object) {
        return new QMWidgetAction<QMSocialCommentObject>(mContext, object) {


            /*
            the logged in user's own comment opens the compose screen,
            any other published author opens their profile
             */
            @Override
            public void click(View view, QMSocialCommentObject comment) {
                // The author record is looked up on every tap rather than cached, so it reflects
                // the DAO's current data for the comment's attendee id.
                QMAttendee authorAttendee = mAttendeeDAO.init(comment.getAttendeeId());
                if (authorAttendee.getAttendeeId().equals(mQMQuickEvent.getQMUserManager().getUserAttendeeId()))
                {
                    //This author is the logged in user
                    QMSocialComponent component =(QMSocialComponent) mQMQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
                    // The compose intent is prefilled with the comment's target component and id,
                    // its text and its string id, so the screen opens on this existing comment.
                    Intent intent = component.getCommentPostIntent(mContext, comment.getTargetComponent(), comment.getTargetId(), comment.getComment(), comment.getStringId());
                    mContext.startActivity(intent);
                }
                else if (authorAttendee.getPublish())
                {
                    QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
                    Intent intent = component.getDetailIntent(mContext, authorAttendee);
                    mContext.startActivity(intent);
                }
            }}
            ;
    }
}
