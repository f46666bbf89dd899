/*
 * Turns one meeting and the current attendee's invitation link into widget sections for the
 * invitee detail screen. getWidgetSections stores the context, style sheet and meeting in fields,
 * and addInformation and addButtons then read those fields, so getWidgetSections must run first.
 * The link is fixed at construction, while the meeting arrives with each getWidgetSections call.
 * The button actions do no work of their own: they call back into mFragment, the fragment that
 * attached itself to this helper, which sends the answer or opens the decline dialog.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Builds an invitee's view of a meeting: the meeting information with the invitee's current
 * response, then Accept and Decline buttons while the meeting has not been cancelled.
 */
public class QuickMeetingInviteeDetailViewFragmentHelper extends QMDetailViewFragmentHelper<QuickMeetingInviteeDetailsFragment> {

    /**
     * Set by getWidgetSections from the object it is given; the cast there requires that object to
     * be a QMMeeting.
     */
    private QMMeeting mDetailObject;
    /**
     * The same link object the fragment creates and saves, so a status the fragment writes to it
     * is what addInformation reads on the next build.
     */
    private QMAttendeeMeetingsLink mMeetingLink;

    /**
     * Fills the inherited event, context and localizer fields; mContext and mStyleSheet stay unset
     * until getWidgetSections runs.
     */
    public QuickMeetingInviteeDetailViewFragmentHelper(QMQuickEvent qmEvent, QMAttendeeMeetingsLink meetingLink) {
        this.mQuickEvent = qmEvent;
        mQMContext = qmEvent.getQMContext();
        mLocaler = qmEvent.getLocaler();
        mMeetingLink = meetingLink;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mStyleSheet = styleSheet;
        this.mDetailObject = (QMMeeting) detailObject;

        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        sections.add(addInformation());
        // The comparison ignores case, and a null status never matches Cancelled, so a meeting
        // without a status still shows the buttons.
        if (!QMMeeting.MEETING_STATUS.Cancelled.name().equalsIgnoreCase(mDetailObject.getStatus())) {
            sections.add(addButtons());
        }
        return sections;
    }

    protected QMWidgetSectionInterface addInformation() {
        QMWidgetSectionInterface section = new QMWidgetSection(mContext);

        addTextWidget(section, mDetailObject.getTitle());
        addTextWidget(section, mDetailObject.getLocation());

        // The date is formatted once and used as the prefix of both the start line and the end
        // line, so both lines show the same day.
        String date = DateTimeExtensions.formatLocaleDate(mDetailObject.getMeetingDate(), 0, mQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
        String field = mDetailObject.getStartTime();
        if (!TextUtility.isEmpty(field)) {
            // The start time is stored as a number in text form; Long.parseLong throws
            // NumberFormatException on any other text, and the section is then not built.
            addTextWidget(section, date + " " + DateTimeExtensions.formatTime(mContext, Long.parseLong(field), DateTimeExtensions.getCurrentTimeFormat(mContext)));
        }
        // The end time gets its own line; when either time field is empty, only that line is left
        // out.
        field = mDetailObject.getEndTime();
        if (!TextUtility.isEmpty(field)) {
            addTextWidget(section, date + " " + DateTimeExtensions.formatTime(mContext, Long.parseLong(field), DateTimeExtensions.getCurrentTimeFormat(mContext)));
        }

        addTextWidget(section, mDetailObject.getDescription());

        // The invitee's own answer so far (a cancelled meeting that was accepted reads as
        // cancelled once acknowledged).
        if (mMeetingLink.exists() && !TextUtility.isEmpty(mMeetingLink.getStatus())) {
            // When MeetingResponseKey returns null, no response line is added, so the invitee sees
            // no label for that status.
            L responseKey = mDetailObject.MeetingResponseKey(mMeetingLink.getStatus());
            if (responseKey != null) {
                addTextWidget(section, mLocaler.getString(L.LABEL_INVITATION_RESPONSE) + ": " + mLocaler.getString(responseKey));
            }
        }
        return section;
    }

    /**
     * Text that TextUtility counts as empty adds no widget, so missing title, location or
     * description fields leave no blank rows.
     */
    private void addTextWidget(QMWidgetSectionInterface section, String text) {
        if (!TextUtility.isEmpty(text)) {
            section.addWidget(new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, text, null));
        }
    }

    protected QMWidgetSection addButtons() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        QMButtonWidget acceptButtonWidget = new QMButtonWidget(mContext, mQMContext, mStyleSheet);
        acceptButtonWidget.setDataMapper(new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_ACCEPT)));
        acceptButtonWidget.setItemClick(getAcceptButtonWidgetAction(acceptButtonWidget));

        QMButtonWidget declineButtonWidget = new QMButtonWidget(mContext, mQMContext, mStyleSheet);
        // Decline is drawn as the secondary button, and Accept keeps the default primary style.
        declineButtonWidget.setPrimary(false);
        declineButtonWidget.setDataMapper(new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_DECLINE)));
        declineButtonWidget.setItemClick(getDeclineButtonWidgetAction(declineButtonWidget));

        QMHorizontalLayoutWidget buttonsWidget = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet);
        // Decline is added before Accept, so it comes first in the row.
        buttonsWidget.addWidget(declineButtonWidget);
        buttonsWidget.addWidget(acceptButtonWidget);
        section.addWidget(buttonsWidget);

        return section;
    }

    QMWidgetAction<QMWidget> getAcceptButtonWidgetAction(QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(this.mContext, qmWidget) {
            @Override
            public void click(View view, QMWidget object) throws Exception {
                // Accept sends right away with an empty message; the fragment checks for a
                // connection before anything goes out.
                mFragment.sendMeetingResponse(QMMeeting.MEETING_RESPONSE.Accepted.name(), "");
            }
        };
    }

    QMWidgetAction<QMWidget> getDeclineButtonWidgetAction(QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(this.mContext, qmWidget) {
            @Override
            public void click(View view, QMWidget object) throws Exception {
                // Nothing is sent until the invitee confirms the decline in the dialog.
                mFragment.showDeclineDialog();
            }
        };
    }
}
