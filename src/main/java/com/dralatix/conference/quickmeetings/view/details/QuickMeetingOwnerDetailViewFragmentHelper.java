/*
 * Builds the widget sections for the owner's view of a quick meeting: an information section with
 * title, location and start and end times, an invitee list, and a section holding a cancel button.
 * getWidgetSections must run first, because it stores the context, stylesheet and meeting and
 * creates the DAOs that the section builders read. The cancel button only calls back into
 * mFragment, typed as QuickMeetingOwnerDetailsFragment, which owns the confirmation and network
 * work. One database manager is created lazily and shared by all three DAOs.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAOImpl;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAOImpl;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QuickMeetingAttendeesWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QuickMeetingOwnerDetailViewFragmentHelper extends QMDetailViewFragmentHelper<QuickMeetingOwnerDetailsFragment> {

	private Context mContext;
    private QMContext mQMContext;
    private QMDatabaseManager mDatabaseManager;
    private Localer mLocaler;
	private QMStyleSheet mStyleSheet;
	private ArrayList<QMWidgetSectionInterface> mSections;
	private QMMeeting mDetailObject;
	private AttendeeMeetingsLinkDAO mAMDAO;
	private AttendeeDAO mAttendeeDAO;
	private MeetingDAO mMeetingDAO;
	private QMQuickEvent mQuickEvent;
	
	/**
	 * Only context-free state is cached here; the Android Context, stylesheet and DAOs are set
	 * later in getWidgetSections.
	 */
	public QuickMeetingOwnerDetailViewFragmentHelper(QMQuickEvent qmEvent){
		this.mQuickEvent = qmEvent;
        mQMContext = qmEvent.getQMContext();
        mLocaler = qmEvent.getLocaler();
	}

	/**
	 * initializeDAOs must come after mContext is assigned, since getDatabaseManager builds its
	 * accessor from mContext. Sections are added to mSections in information, invitees, button
	 * order.
	 */
	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager){
		this.mContext = context;
		this.mStyleSheet = styleSheet;
		// The cast requires detailObject to be a QMMeeting; any other type throws
		// ClassCastException.
		this.mDetailObject = (QMMeeting)detailObject;
        initializeDAOs();
        
        mSections = new ArrayList<QMWidgetSectionInterface>();
        mSections.add(addInformation());
        mSections.add(addInvitees());
        mSections.add(addButton());
        
		return mSections;
	}

	protected QMWidgetSectionInterface addInformation() {
		QMWidgetSectionInterface section = new QMWidgetSection(mContext);

        //Meeting title
		String field = mDetailObject.getTitle();
		// An empty title adds no widget, so the section can hold anywhere from zero to four text
		// blocks.
		if (!TextUtility.isEmpty(field)) {
			QMTextBlockWidget fieldWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet,field, null);
			section.addWidget(fieldWidget);
		}

        //location
        field = mDetailObject.getLocation();
        if (!TextUtility.isEmpty(field)) {
            QMTextBlockWidget fieldWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet,field, null);
            section.addWidget(fieldWidget);
        }

        //Show Starttime - End time
        String date = DateTimeExtensions.formatLocaleDate(mDetailObject.getMeetingDate() ,0, mQuickEvent.getQMEventLocaleManager().getSelectedLanguage());

        field = mDetailObject.getStartTime();
        if (!TextUtility.isEmpty(field)) {
            // Start and end times are stored as text holding a long; non-numeric text makes
            // Long.parseLong throw NumberFormatException, which this method does not catch.
            field = DateTimeExtensions.formatTime(mContext, Long.parseLong(field),DateTimeExtensions.getCurrentTimeFormat(mContext));
            QMTextBlockWidget fieldWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, date + " " + field, null);
            section.addWidget(fieldWidget);
        }

        field = mDetailObject.getEndTime();
        if (!TextUtility.isEmpty(field)) {
            field = DateTimeExtensions.formatTime(mContext, Long.parseLong(field),DateTimeExtensions.getCurrentTimeFormat(mContext));
            QMTextBlockWidget fieldWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet,date + " " + field, null);
            section.addWidget(fieldWidget);
        }

		return section;

	}

	protected QMWidgetSectionInterface addInvitees() {
        // A section with its own header titled by the localized invitees label and an empty second
        // string.
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(this.mContext,this.mStyleSheet,mLocaler.getString(L.LABEL_INVITEES_TITLE),"");

        //get Attendees for Meeting
        Cursor cursor = mAMDAO.getAttendeeMeetingLinkForMeeting(mDetailObject.getMeetingId());
        ArrayList<QMAttendeeMeetingsLink> links = mAMDAO.convertToList(cursor);
        // The links are already copied into a list, so the cursor is handed to the inherited
        // mCursorList instead of being closed here.
        mCursorList.add(cursor);

        // The adapter takes the attendee and meeting DAOs built in initializeDAOs, so those must
        // exist before this runs.
        QuickMeetingAttendeesWidgetListAdapter adapter = new QuickMeetingAttendeesWidgetListAdapter(
                mQuickEvent,
                this.mContext,
                0,
                0,
                links,
                this.mStyleSheet,
                mAttendeeDAO,
                mMeetingDAO);

        QMBaseListWidget listWidget = new QMBaseListWidget<>(mContext, mQMContext, adapter, mStyleSheet,mLocaler);
        section.addWidget(listWidget);

		return section;
	}


    protected QMWidgetSection addButton() {

        QMWidgetSection section = new QMWidgetSection(this.mContext);

        //cancel
        QMButtonWidget cancelButtonWidget = new QMButtonWidget(this.mContext, mQMContext, this.mStyleSheet);
        cancelButtonWidget.setPrimary(false);
        final String cancelString = this.mLocaler.getString(L.BUTTON_CANCEL_MEETING);
        QMButtonWidgetDataMapper buttonWidgetDataMapper = new QMButtonWidgetDataMapper(cancelString);
        cancelButtonWidget.setDataMapper(buttonWidgetDataMapper);
        // The click action comes from getCancelButtonWidgetAction, so the behaviour can be changed
        // without touching the button setup.
        final QMWidgetAction<QMWidget> cancelAction = getCancelButtonWidgetAction(cancelButtonWidget); //call extracted method to provide action
        cancelButtonWidget.setItemClick(cancelAction);
        section.addWidget(cancelButtonWidget);

        return section;
    }

    /**
     * Clicking only opens the fragment's confirmation dialog; nothing is cancelled until the user
     * confirms there.
     */
    QMWidgetAction<QMWidget> getCancelButtonWidgetAction(QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(this.mContext, qmWidget) {
            @Override
            public void click(View view, QMWidget object) throws Exception {
                mFragment.showCancelDialog();
            }
        };
    }


    /**
     * All three DAOs get the same database manager from getDatabaseManager; only the attendee DAO
     * also receives the user manager.
     */
    private void initializeDAOs() {
        //populate the DAO's
        mAttendeeDAO =  new AttendeeDAOImpl(mQuickEvent.getQMContext(), mQuickEvent.getQMLocaleAccessor(),
                getDatabaseManager(), mQuickEvent.getQMUserManager());
        mAMDAO = new AttendeeMeetingsLinkDAOImpl(mQuickEvent.getQMContext(), mQuickEvent.getQMLocaleAccessor(),
                getDatabaseManager());
        mMeetingDAO = new MeetingDAOImpl(mQuickEvent.getQMContext(), mQuickEvent.getQMLocaleAccessor(),
                getDatabaseManager());

    }

    /**
     * Lazily created on first call and reused afterwards; it reads mContext, so it is only valid
     * once getWidgetSections has set it.
     */
    private QMDatabaseManager getDatabaseManager() {
        if(mDatabaseManager == null) {
            DatabaseManagerAccessor databaseManagerAccessor = new DatabaseManagerAccessor(mContext);
            mDatabaseManager = databaseManagerAccessor.getDBManager();
        }
        return mDatabaseManager;
    }



}
