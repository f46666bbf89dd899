/*
 * Binds speak-out rows from a database cursor to speak-out widgets. It adds a report-flag icon and
 * an optional social menu, and sends taps either to the editor or to the poster's attendee
 * details. Rows are read through SpeakOutDAO and drawn by the base adapter using getCursorData and
 * initWidget. bindContents then works on mWidget after the base binding, setting the flag state
 * from MyFlaggedContentDAO. Filtering restricts results to the fixed topic plus the typed text.
 * prepareSocialMenu has to be called before rows are bound for the report icon to get a menu;
 * until then that step is skipped.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.social.QMContentReporter;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

@Deprecated
public class SpeakOutWidgetCursorAdapter extends QMWidgetCursorAdapter<QMSpeakOut> {

	protected SpeakOutDAO mSpeakOutDAO;
	protected MyFlaggedContentDAO mMyFlaggedContentDAO;
	protected AttendeeDAO mAttendeeDao;
	protected QMSpeakoutsComponent mSpeakoutsComponent;
	
	/**
	 * Topic that every filter query is restricted to; it is set once at construction and never
	 * changed.
	 */
	private String mTopic;
	
	/**
	 * Stays null until prepareSocialMenu runs, and bindContents checks it, so rows bound before
	 * that call get no social menu.
	 */
	private SocialMenuHelper socialMenuHelper;

	
	public SpeakOutWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmQuickEvent,
								QMStyleSheet styleSheet, SpeakOutDAO speakOutDAO, MyFlaggedContentDAO myFlaggedContentDAO, 
								AttendeeDAO attendeeDAO, QMSpeakoutsComponent speakoutsComponent, String topic) {
		super(context, data, qmQuickEvent, styleSheet);
		mSpeakOutDAO = speakOutDAO;
		mMyFlaggedContentDAO = myFlaggedContentDAO;
		mAttendeeDao = attendeeDAO;
		mSpeakoutsComponent = speakoutsComponent;
		mTopic = topic;
	}

	@Override
	protected QMSpeakOut getCursorData(Cursor cursor) {
		QMSpeakOut qmSpeakOut = mSpeakOutDAO.init(cursor); 
		return qmSpeakOut;
	}
	
	@Override
	protected QMWidget initWidget(QMSpeakOut object) {
		// The widget receives the speakouts component as well as the speak-out, together with the
		// event's context and picture context.
		QMSpeakOutWidget widget = new QMSpeakOutWidget(getContext(), mQMQuickEvent.getQMContext(), mQMQuickEvent, 
				mStyleSheet, mQMQuickEvent.getQPicContext(), object, mSpeakoutsComponent);
		return widget;
	}
	
	@Override
	protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
		super.bindContents(view, context, cursor);
		// The cast relies on initWidget, which only ever creates QMSpeakOutWidget instances for
		// this adapter.
		ImageView reportFlagImageView = ((QMSpeakOutWidget)mWidget).getReportFlagView();
		// Widgets without a report-flag view skip the flag, tint and menu setup entirely.
		if(reportFlagImageView != null){
			// The speak-out is read again from the cursor at its current position, so the flag
			// lookup matches the row being bound.
			QMSpeakOut speakOut = mSpeakOutDAO.init(cursor);
			// Content not yet recorded for this poster and object under the "SpeakOuts" type shows
			// the plain flag; content already recorded shows the selected flag.
			if(!mMyFlaggedContentDAO.isMyFlaggedContentInDB(speakOut.getAttendeeId(), "SpeakOuts", speakOut.getObjectId())){
				reportFlagImageView.setImageResource(R.drawable.icon_flag);
			}else{
				reportFlagImageView.setImageResource(R.drawable.icon_flag_selected);
			}
			// Tinting follows the icon choice because setImageResource replaces the drawable that
			// the body text colour is applied to.
			BitmapDrawableUtility.styleImageView(reportFlagImageView, mStyleSheet.getBodyTextColor());
			if(socialMenuHelper != null){
				// The menu is keyed by the speakout id, while the flag lookup above uses the
				// object id.
				socialMenuHelper.prepareMenu(reportFlagImageView, speakOut.getSpeakoutId());
			}
		}
	}

	@Override
	public QMWidgetAction<QMSpeakOut> getItemClickListener(QMSpeakOut object) {
		return new QMWidgetAction<QMSpeakOut>(mContext, object) {

			@Override
			public void click(View view, QMSpeakOut obj) throws Exception {
				String attendeeId = obj.getAttendeeId();
				String currentAttendeeId = mQMQuickEvent.getQMUserManager().getUserAttendeeId();
				
				// Tapping your own speak-out opens its editor; both ids must be non-empty, so a
				// post with no attendee id, or a user with no attendee id, never counts as a
				// match.
				if(!TextUtility.isEmpty(attendeeId) && !TextUtility.isEmpty(currentAttendeeId) 
						&& TextUtility.equals(attendeeId, currentAttendeeId)) {
					Intent intent = mSpeakoutsComponent.getEditSpeakoutIntent(mContext, obj);
					mContext.startActivity(intent);
				} else {
					QMAttendee attendee = mAttendeeDao.init(attendeeId);
					// Someone else's post opens the attendee's details only if the record exists
					// and is published; otherwise the tap shows nothing.
					if (attendee.exists() && attendee.getPublish()) {						
						QMComponent detailComponent = mQMQuickEvent.getQMComponentsByKey().get(
								QMAttendeesComponent.getComponentKey());
						detailComponent.showDetails(mContext, attendee);

						QL.with(mQMQuickEvent.getQMContext(), this)
								.i("Item clicked: " + attendee.getId());				
					}
					// invalidate runs whether or not the details were shown.
					attendee.invalidate();
				}
			}
		};
	}

	public void prepareSocialMenu(Context mContext, Localer localer, QMContentReporter reporter, QMCallback<String> reportContentCallback){
		// Replaces any earlier helper; only rows bound after this call pick up the new menu.
		socialMenuHelper = new SocialMenuHelper(mContext, localer, reporter, reportContentCallback);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Each filter pass queries by the stored topic and the constraint text, reports the row
		// count to the observer, then returns the cursor.
		Cursor cursor = mSpeakOutDAO.getSpeakOutListFilter(mTopic, constraint.toString());
		notifyRowCountToObserver(cursor.getCount());
		return cursor;
	}

}
