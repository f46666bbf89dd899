/*
 * Screen for composing a new quick meeting. A helper holds the title, location, start and end
 * date-time and invitee fields, date and time pickers run as child dialogs, and an autocomplete
 * adapter reports each chosen attendee so its id can be stored by name. The send menu item
 * validates the fields, then checks connectivity and login, reformats the dates and passes
 * everything to the meetings component. That component's callback closes the progress dialog and
 * then either leaves the screen or shows a connection error. Backing out with unsent input first
 * asks whether to discard it. initData creates the helper, so it must run before any handler here.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.adapter.QuickMeetingInviteeAutoCompleterAdapter;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMDatePickerDialogFragment;
import com.dralatix.qmactivity.QMTimePickerDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QuickMeetingNewMeetingDetailsFragment extends QMDetailsViewFragment
implements QMDatePickerDialogFragment.DatePickerFragmentListener,
QMTimePickerDialogFragment.TimePickerFragmentListener,
AlertDialogFragmentListener{

	/**
	 * Used both to join the preselected name in initData and as the split pattern in
	 * prepareAttendeeIdsForSend; as a regular expression it matches the literal comma and space.
	 */
	private static final String ATTENDEE_NAME_SEPARATOR = ", ";	
	
	/**
	 * Id given to the alert dialog and matched again in onPositiveButtonClicked.
	 */
	private static final int DIALOG_DISCARD_CONFIRMATION = 0;
	
	private QuickMeetingNewMeetingDetailViewFragmentHelper mNewMeetingFragmentHelper;
	
	private QuickMeetingInviteeAutoCompleterAdapter mInviteeAutoCompleteAdapter;
	
	/**
	 * Maps display name to attendee id for each preselected or picked attendee. Only names found
	 * here become invitees, so a typed name never chosen from the suggestions is dropped, and a
	 * repeated name keeps the id of its latest selection.
	 */
	private Map<String, String> mNamesToAttendeeIdsMap = new HashMap<>();
	private AttendeeDAO mAttendeeDAO;

	public static QuickMeetingNewMeetingDetailsFragment newInstance(Bundle bundle) {
		QuickMeetingNewMeetingDetailsFragment frag = new QuickMeetingNewMeetingDetailsFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onResume() {
		super.onResume();
		invalidateOptionsMenu();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		QMAttendeesComponent qmAttendeesComponent = ((QMAttendeesComponent)qmQuickEvent.
			getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey()));
		mAttendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();
		
		String initialAttendee="";
		Bundle bundle = getArguments();
		// An "ID" argument preselects one attendee: a record whose full name is N seeds the
		// invitee text with "N, " and maps N to its attendee id. A missing record leaves the text
		// empty.
		if(bundle != null && bundle.containsKey("ID")){
			long attendeeRecordId = bundle.getLong("ID");
			QMAttendee qmAttendee = mAttendeeDAO.init(attendeeRecordId);
			if(qmAttendee.exists()){
				String attendeeFullName = qmAttendee.getFullName();
				initialAttendee = attendeeFullName + ATTENDEE_NAME_SEPARATOR;
				mNamesToAttendeeIdsMap.put(attendeeFullName, qmAttendee.getAttendeeId());
			}
			// Invalidated whether or not the record exists.
			qmAttendee.invalidate();
		}

		mInviteeAutoCompleteAdapter = new QuickMeetingInviteeAutoCompleterAdapter(mContext,
			styleSheet, null, mAttendeeDAO, getAutoCompleterListener());
		mNewMeetingFragmentHelper = new QuickMeetingNewMeetingDetailViewFragmentHelper(qmQuickEvent, mInviteeAutoCompleteAdapter, 
				initialAttendee, qmAttendeesComponent);
		// The base-class helper field receives the same instance, so inherited detail-view code
		// and this fragment share one helper; both references are set before attachFragment.
		mDetailViewFragmentHelper = mNewMeetingFragmentHelper;
		mNewMeetingFragmentHelper.attachFragment(this,savedInstanceState);
	}

	protected QuickMeetingInviteeAutoCompleterAdapter.QuickMeetingInviteeAutoCompleterListener getAutoCompleterListener() {
		return new QuickMeetingInviteeAutoCompleterAdapter.QuickMeetingInviteeAutoCompleterListener(){
			@Override
			public void onAttendeeSelected(String attendeeName, String attendeeId) {
				mNamesToAttendeeIdsMap.put(attendeeName, attendeeId);
			}
		};
	}
	
	@Override
	public void onDatePicked(int widgetId, Date date) {
		// The widget id chooses which field gets the formatted date; ids other than the start and
		// end date ids are ignored.
		switch(widgetId){
		case QuickMeetingNewMeetingDetailViewFragmentHelper.START_DATE_WIDGET_ID:
			String startDateStr = DateTimeExtensions.formatLocaleDate(mContext, date, 1);
			mNewMeetingFragmentHelper.updateStartDate(startDateStr);
			break;
		case QuickMeetingNewMeetingDetailViewFragmentHelper.END_DATE_WIDGET_ID:
			String endDateStr = DateTimeExtensions.formatLocaleDate(mContext, date, 1);
			mNewMeetingFragmentHelper.updateEndDate(endDateStr);
			break;
		}
	}

	@Override
	public void launchDatePickerDialog(int widgetId, Date date) {
		// The picker bundle gets year, zero-based month (January is 0) and day, plus the widget id
		// so that the result can be routed back to the right field.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		Bundle bundle = new Bundle();
		bundle.putInt(QMBundleKeys.DIALOG_DATE_YEAR, year);
		bundle.putInt(QMBundleKeys.DIALOG_DATE_MONTH, month);
		bundle.putInt(QMBundleKeys.DIALOG_DATE_DAY, day);
		bundle.putInt(QMBundleKeys.DIALOG_DATETIME_WIDGETID, widgetId);
		QMDatePickerDialogFragment dialog = QMDatePickerDialogFragment.newInstance(bundle);
		dialog.show(getChildFragmentManager(), QMDatePickerDialogFragment.TAG);
	}

	@Override
	public void onTimePicked(int widgetId, Date date) {
		switch(widgetId){
		case QuickMeetingNewMeetingDetailViewFragmentHelper.START_TIME_WIDGET_ID:
			// The time is formatted with the current time format setting, which is the same format
			// isSelectedMeetingTimeValid and addNewMeeting append when they parse the combined
			// text.
			String startTimeStr = DateTimeExtensions.getTime(mContext, date, DateTimeExtensions.getCurrentTimeFormat(mContext));
			mNewMeetingFragmentHelper.updateStartTime(startTimeStr);
			break;
		case QuickMeetingNewMeetingDetailViewFragmentHelper.END_TIME_WIDGET_ID:
			String endTimeStr = DateTimeExtensions.getTime(mContext, date, DateTimeExtensions.getCurrentTimeFormat(mContext));
			mNewMeetingFragmentHelper.updateEndTime(endTimeStr);
			break;
		}
	}

	@Override
	public void launchTimePickerDialog(int widgetId, Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// HOUR_OF_DAY is 0 to 23, so 3 PM is passed as 15.
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min  = cal.get(Calendar.MINUTE);

		Bundle bundle = new Bundle();
		bundle.putInt(QMBundleKeys.DIALOG_TIME_HOUR, hour);
		bundle.putInt(QMBundleKeys.DIALOG_TIME_MIN, min);
		bundle.putInt(QMBundleKeys.DIALOG_DATETIME_WIDGETID, widgetId);
		QMTimePickerDialogFragment dialog = QMTimePickerDialogFragment.newInstance(bundle);
		dialog.show(getChildFragmentManager(), QMTimePickerDialogFragment.TAG);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_send, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home goes through the same discard check as back, and returns false when there is
			// nothing to confirm.
			handled = onBackPress();
			break;
		case R.id.send:
			TextUtility.hideKeyboardFromTextView(getView());
			createMeeting();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public boolean onBackPress() {
		boolean handled = false;
		// The discard dialog is shown only when no alert with that tag is already showing and the
		// helper reports unsent input. Otherwise false is returned and the back action is left
		// unhandled.
		if(getChildFragmentManager().findFragmentByTag(QMAlertDialogFragment.TAG)== null && 
				mNewMeetingFragmentHelper.hasNewInputData()){
			displayDiscardConfirmationDialog();
			handled = true;
		}
		return handled;
	}

	protected void displayDiscardConfirmationDialog(){
		QMAlertDialogFragment  dialog = QMAlertDialogFragment.newInstance(DIALOG_DISCARD_CONFIRMATION, null,
				localer.getString(L.ALERT_CONFIRM_TITLE), localer.getString(L.ALERT_LOST_CHANGE_MESSAGE), 
				localer.getString(L.ALERT_YES), localer.getString(L.ALERT_NO));
		dialog.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
	}
	
	@Override
	public void onPositiveButtonClicked(int dialogId, Bundle bundle) {
		switch(dialogId){
		case DIALOG_DISCARD_CONFIRMATION:
			// Confirming the discard leaves the screen without sending.
			mQMFragmentManager.requestReturnToPreviousState();
			break;
		}		
	}

	@Override
	public void onNegativeButtonClicked(int dialogId, Bundle bundle) {
		switch(dialogId){
		}
	}

	private void createMeeting() {
		// Checks run in order. First come a non-empty title, a non-empty location and at least one
		// recognized invitee, then the time check, then connectivity. The first two failures each
		// show their own toast, while the offline case shows nothing here.
		if(!TextUtils.isEmpty(mNewMeetingFragmentHelper.getTitleText()) && 
				!TextUtils.isEmpty(mNewMeetingFragmentHelper.getLocationText()) && 
				prepareAttendeeIdsForSend().size() != 0) {
			if(isSelectedMeetingTimeValid()){
				if(ActivityUtility.isOnlineForAction(mContext)){
					addNewMeeting();
				}
			} else {
				ActivityUtility.showShortToastMessage(mContext, 
						localer.getString(L.MESSAGE_INCONSISTENT_TIME));
			}
		} else {
			ActivityUtility.showShortToastMessage(mContext, 
					localer.getString(L.MESSAGE_MISSING_FIELDS));
		}
	}
	
	private ArrayList<String> prepareAttendeeIdsForSend(){
		String listOfNamesInTextView = mNewMeetingFragmentHelper.getAutoCompleteInputText();
		ArrayList<String> attendeeIdsForSend = new ArrayList<>();
		// Text "N1, N2, typed" splits into three names, and if only N1 and N2 came from the
		// suggestions, two ids result. A trailing separator, as in "N1, ", adds no extra element,
		// while empty text yields one empty name and thus no ids.
		String[] attendeeNames = listOfNamesInTextView.split(ATTENDEE_NAME_SEPARATOR);
		for(String attendeeName : attendeeNames){
			if(mNamesToAttendeeIdsMap.containsKey(attendeeName)){
				attendeeIdsForSend.add(mNamesToAttendeeIdsMap.get(attendeeName));
			}
		}
		return attendeeIdsForSend;
	}
	
	private boolean isSelectedMeetingTimeValid() {
		boolean valid = false;
		try {
			// The pattern is the locale's long date pattern, a space and the time format, matching
			// the combined text the helper returns. Validity needs start strictly before end and
			// strictly after the current moment, so equal start and end times, or a start already
			// past, fail.
			String inputFormat = ((SimpleDateFormat)DateFormat.getLongDateFormat(mContext)).toPattern() + " " + DateTimeExtensions.getCurrentTimeFormat(mContext);
			SimpleDateFormat format = new SimpleDateFormat(inputFormat);
			format.setTimeZone(DateTimeExtensions.getCurrentTimeZone(mContext));
			Date startDate = format.parse(mNewMeetingFragmentHelper.getStartDateTimeText());
			Date endDate = format.parse(mNewMeetingFragmentHelper.getEndDateTimeText());
			if(startDate.before(endDate) && 
					startDate.after(Calendar.getInstance(
							DateTimeExtensions.getCurrentTimeZone(mContext)).getTime())){
				valid = true;
			}
		} catch (ParseException e) {
			// Text that does not parse is treated as an inconsistent time.
			valid = false;
		}		
		return valid;
	}

	protected boolean isLoginRequired() {
		return !getQMQuickEvent().getQMUserManager().getUserLoggedIn();
	}

	private void addNewMeeting() {
		// If no user is logged in, only the log-on screen opens; nothing is sent, and send must be
		// pressed again.
		if(isLoginRequired()){
			Intent logOnIntent = getQMQuickEvent().getQMUserManager().getLogOnView();
			startActivity(logOnIntent);
		} else {
			try{
				String inputFormat = ((SimpleDateFormat)DateFormat.getLongDateFormat(mContext)).toPattern() + " " + DateTimeExtensions.getCurrentTimeFormat(mContext);
				Date startDate = DateTimeExtensions.getDate(mNewMeetingFragmentHelper.getStartDateTimeText(), inputFormat);
				Date endDate = DateTimeExtensions.getDate(mNewMeetingFragmentHelper.getEndDateTimeText(), inputFormat);
				// The day and hour are not zero-padded, but the minutes are, so day 5 at 9:05 ends
				// in "-5 9:05". The component call that follows gets attendee ids recomputed from
				// the current text, the user's attendee id and the Attendee meeting type.
				String meetingRPCDateFormat = "yyyy-MM-d H:mm";
				String startDateTime = DateTimeExtensions.formatDate(startDate, meetingRPCDateFormat);
				String endDateTime = DateTimeExtensions.formatDate(endDate, meetingRPCDateFormat);
				((QMQuickMeetingsComponent)qmComponent).createMeeting(getUICallback(),
						mNewMeetingFragmentHelper.getTitleText(), startDateTime, endDateTime, "", mNewMeetingFragmentHelper.getLocationText(),
						"Activated", prepareAttendeeIdsForSend(), getQMQuickEvent().getQMUserManager().getUserAttendeeId(), QMMeeting.MEETING_TYPE.Attendee.name());
			} catch (ParseException e){
				ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_ERROR_MESSAGE));
				// Returning here skips the progress indicators, since no request was made.
				return;
			}
			// Progress is shown after the request is issued; the callback below hides it in both
			// outcomes.
			setLoadingProgressBarVisible(true);
			ActivityUtility.showProgressDialog(getChildFragmentManager(), 
					localer.getString(L.NOTIFICATION_Inviting_Attendee));
		}
	}

	protected QMCallback<Boolean> getUICallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean meetingSent, Exception e) {
				// UI work inside the callback is posted through runOnUiThread.
				if(meetingSent){
					QuickMeetingNewMeetingDetailsFragment.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ActivityUtility.dismissProgressDialog(getChildFragmentManager());
							
							ActivityUtility.showSmartToastMessage(mContext, 
									localer.getString(L.LABEL_SENT_CONFIRMATION));

							setLoadingProgressBarVisible(false);
							// The helper is flagged as sent before the screen is left.
							mNewMeetingFragmentHelper.setHasSentData(true);

							requestReturnToPreviousState();
						}});						
				} else {					
					setLoadingProgressBarVisible(false);
					QuickMeetingNewMeetingDetailsFragment.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ActivityUtility.dismissProgressDialog(getChildFragmentManager());
							
							ActivityUtility.showSmartToastMessage(mContext, 
									localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
						}});
				}
			}};
	}

}
