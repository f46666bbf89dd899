/*
 * Builds the form for creating a quick meeting. The form has an invitees section with a
 * multi-autocomplete field, and a meeting section with title, location, and start and end date and
 * time fields. Clicking a date or time field parses that field's current text and asks the owning
 * fragment to open a date or time picker for it. The update methods replace a field's text and
 * mark that field as changed. hasNewInputData combines those change flags, a sent flag and the
 * current field text. getWidgetSections must run before any getter, update or restore, because it
 * creates every widget those methods dereference.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.quickmeetings.adapter.QuickMeetingInviteeAutoCompleterAdapter;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.input.QMAutoCompleteTextWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMMultiAutoCompleteTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class QuickMeetingNewMeetingDetailViewFragmentHelper extends
		QMDetailViewFragmentHelper<QuickMeetingNewMeetingDetailsFragment> {

	/**
	 * Widget ids passed to the fragment's picker launchers. In getDateTimePickerAction they also
	 * choose between time-pattern and long-date parsing, and between the +30 and +60 minute
	 * fallbacks.
	 */
	public static final int START_DATE_WIDGET_ID = 1;
	public static final int START_TIME_WIDGET_ID = 2;
	public static final int END_DATE_WIDGET_ID = 3;
	public static final int END_TIME_WIDGET_ID = 4;

	/**
	 * Invitee input field. Its typed text counts toward hasNewInputData and is saved and restored
	 * with the other fields.
	 */
	private QMMultiAutoCompleteTextWidget mAutoCompleteWidget;

	private QMEditTextWidget mStartDateTextWidget;
	private QMEditTextWidget mStartTimeTextWidget;
	private QMEditTextWidget mEndDateTextWidget;
	private QMEditTextWidget mEndTimeTextWidget;
	private QMEditTextWidget mTitleWidget;
	private QMEditTextWidget mLocationWidget;


	/*
	 * TODO: Do better checking of has data changed logic 
	 * instead of using boolean toggle
	 */
	boolean hasStartDateChanged = false;
	/**
	 * Each flag is set true only by its update method and is never reset here. This lets
	 * hasNewInputData ignore the prefilled default dates until a field has actually been updated.
	 */
	boolean hasStartTimeChanged = false;
	boolean hasEndDateChanged = false;
	boolean hasEndTimeChanged = false;
	/**
	 * Set only through setHasSentData. While true, hasNewInputData returns false whatever the
	 * fields contain.
	 */
	boolean hasSentCurrentData = false;

	private QMAutoCompleteTextWidgetDataMapper mAutoCompleteTextDataMapper;
	private QuickMeetingInviteeAutoCompleterAdapter mAutoCompleteAdapter;
	
	/**
	 * Placed into the autocomplete mapper's first text view when the invitees section is built.
	 */
	protected String mInitialAttendeeName;
	private QMAttendeesComponent mAttendeesComponent;

	/**
	 * Stores the event, its context and its localizer in inherited fields. No widgets exist yet,
	 * so the getters would throw until getWidgetSections has run.
	 */
	public QuickMeetingNewMeetingDetailViewFragmentHelper(QMQuickEvent quickEvent, QuickMeetingInviteeAutoCompleterAdapter autoCompleterAdapter, 
														String attendeeName, 
														QMAttendeesComponent attendeesComponent) {
		mQuickEvent = quickEvent;
		mQMContext = quickEvent.getQMContext();
		mLocaler = quickEvent.getLocaler();
		mAutoCompleteAdapter = autoCompleterAdapter;

		mInitialAttendeeName = attendeeName;
		mAttendeesComponent = attendeesComponent;
	}

	/**
	 * The builder methods read mContext and mStyleSheet, so both must be assigned before the
	 * sections are built. The invitees section is added first and the meeting information section
	 * second.
	 */
	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject dataObj, FragmentManager fm) {

		mContext = context;
		mStyleSheet = styleSheet;
		
		ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();

		sections.add(addInviteesSection());
		sections.add(addMeetingInformation());
		return sections;
	}


	protected QMWidgetSectionInterface addInviteesSection() {

		QMWidgetSectionWithBuiltInHeader sectionHeader = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_INVITEES_TITLE), false, "");

		mAutoCompleteTextDataMapper = new QMAutoCompleteTextWidgetDataMapper(mStyleSheet);
		mAutoCompleteTextDataMapper.setTextView1Data(mInitialAttendeeName);
		// The hint is the localized add-attendee label formatted with the attendees component's
		// title.
		mAutoCompleteTextDataMapper.setEditTextHint(mLocaler.getString(L.LABEL_ADD_ATTENDEE, mAttendeesComponent.getTitle()));

		mAutoCompleteWidget = new QMMultiAutoCompleteTextWidget(mContext, mQMContext, mStyleSheet, mQuickEvent.getQPicContext(), mAutoCompleteAdapter, mAutoCompleteTextDataMapper);

		sectionHeader.addWidget(mAutoCompleteWidget);

		return sectionHeader;
	}

	protected QMWidgetSectionInterface addMeetingInformation() {

		QMWidgetSection section = new QMWidgetSection(mContext);

		// Title and location receive an empty string where the date fields pass their formatted
		// default text. Because of that, they count as empty in hasNewInputData until the user
		// types.
		QMEditTextDataMapper titleDataMapper = new QMEditTextDataMapper(mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_TITLE), "", mLocaler.getString(L.LABEL_TITLE));

		mTitleWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
		// Text input with sentence capitalization and autocorrect. Location below uses the same
		// flags.
		titleDataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
		mTitleWidget.setDataMapper(titleDataMapper);

		section.addWidget(mTitleWidget);

		QMEditTextDataMapper locationDataMapper = new QMEditTextDataMapper(mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_LOCATION), "", mLocaler.getString(L.LABEL_LOCATION));

		mLocationWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
		locationDataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
		mLocationWidget.setDataMapper(locationDataMapper);

		section.addWidget(mLocationWidget);

		// The start and end rows go last. Each row is a horizontal pair of a date field and a time
		// field.
		section.addWidget(addStartDateTimeWidget());
		section.addWidget(addEndDateTimeWidget());

		return section;

	}

	/**
	 * The default start is now plus 30 minutes in the app's current time zone. At 14:45 it reads
	 * 15:15. At 23:50 it reads 00:20 with the next day's date, because Calendar.add rolls the date
	 * over.
	 */
	protected QMHorizontalLayoutWidget addStartDateTimeWidget() {
		Calendar cal = Calendar.getInstance();
		TimeZone tz = DateTimeExtensions.getCurrentTimeZone(mContext);
		cal.setTimeZone(tz);
		cal.add(Calendar.MINUTE, 30);
		Date date = cal.getTime();
		String startDateStr = DateTimeExtensions.formatLocaleDate(mContext, date, DateFormat.LONG);
		String startTimeStr = DateTimeExtensions.formatTime(mContext, date, DateTimeExtensions.getCurrentTimeFormat(mContext));
		QMHorizontalLayoutWidget startDateTimeWidget = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet);

		QMEditTextDataMapper startDateDataMapper = new QMEditTextDataMapper(
				mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_START_DATE), startDateStr, mLocaler.getString(L.LABEL_STARTS));

		mStartDateTextWidget = new QMEditTextWidget(mContext, mQMContext,
				mStyleSheet, 0);
		mStartDateTextWidget.setDataMapper(startDateDataMapper);
		// All four date and time fields share one listener factory, keyed by their widget id.
		mStartDateTextWidget.setOnClickListener(getDateTimePickerAction(
				mStartDateTextWidget, START_DATE_WIDGET_ID));

		QMEditTextDataMapper startDateTimeDataMapper = new QMEditTextDataMapper(
				mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_START_TIME), startTimeStr, mLocaler.getString(L.LABEL_STARTS));

		mStartTimeTextWidget = new QMEditTextWidget(mContext, mQMContext,
				mStyleSheet, 0);
		mStartTimeTextWidget.setDataMapper(startDateTimeDataMapper);
		mStartTimeTextWidget.setOnClickListener(getDateTimePickerAction(
				mStartTimeTextWidget, START_TIME_WIDGET_ID));

		startDateTimeWidget.addWidget(mStartDateTextWidget);
		startDateTimeWidget.addWidget(mStartTimeTextWidget);

		return startDateTimeWidget;
	}

	/**
	 * The default end is now plus 60 minutes, read from its own Calendar instance. At 14:45 it
	 * reads 15:45, so the default meeting lasts about 30 minutes.
	 */
	protected QMHorizontalLayoutWidget addEndDateTimeWidget() {
		Calendar cal = Calendar.getInstance();
		TimeZone tz = DateTimeExtensions.getCurrentTimeZone(mContext);
		cal.setTimeZone(tz);
		cal.add(Calendar.MINUTE, 60);
		Date date = cal.getTime();
		String endDateStr = DateTimeExtensions.formatLocaleDate(mContext, date, DateFormat.LONG);
		String endTimeStr = DateTimeExtensions.formatTime(mContext, date, DateTimeExtensions.getCurrentTimeFormat(mContext));

		QMHorizontalLayoutWidget endDateTimeWidget = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet);

		QMEditTextDataMapper endDateDataMapper = new QMEditTextDataMapper(
				mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_END_DATE), endDateStr, mLocaler.getString(L.LABEL_ENDS));

		mEndDateTextWidget = new QMEditTextWidget(mContext, mQMContext,
				mStyleSheet, 0);
		mEndDateTextWidget.setDataMapper(endDateDataMapper);
		mEndDateTextWidget.setOnClickListener(getDateTimePickerAction(
				mEndDateTextWidget, END_DATE_WIDGET_ID));

		QMEditTextDataMapper endDateTimeDataMapper = new QMEditTextDataMapper(
				mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_END_TIME), endTimeStr, mLocaler.getString(L.LABEL_ENDS));

		mEndTimeTextWidget = new QMEditTextWidget(mContext, mQMContext,
				mStyleSheet, 0);
		mEndTimeTextWidget.setDataMapper(endDateTimeDataMapper);
		mEndTimeTextWidget.setOnClickListener(getDateTimePickerAction(
				mEndTimeTextWidget, END_TIME_WIDGET_ID));

		endDateTimeWidget.addWidget(mEndDateTextWidget);
		endDateTimeWidget.addWidget(mEndTimeTextWidget);

		return endDateTimeWidget;
	}

	/**
	 * The returned listener captures the widget and its id. On each click it parses that widget's
	 * current text into a Date to seed the picker, so the picker opens at whatever the field now
	 * shows.
	 */
	protected OnClickListener getDateTimePickerAction(final QMEditTextWidget widget, final int widgetId) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				DateFormat formatter;
				String format;

				// Time fields are parsed with the same pattern string that was passed to
				// formatTime when they were filled. A time-only pattern yields a Date on the epoch
				// day, so only its time of day carries the field's value.
				if (widgetId == START_TIME_WIDGET_ID
						|| widgetId == END_TIME_WIDGET_ID) {
					format = DateTimeExtensions.getCurrentTimeFormat(mContext);
					formatter = new SimpleDateFormat(format);
				} else {
					// Date widgets are parsed with the DateFormat.LONG locale format used
					// when they were filled.
					formatter = DateFormat.getDateInstance(DateFormat.LONG);
				}

				QMEditTextDataMapper mapper = widget.getDataMapper();
				String text = mapper.getText();
				Date date;
				// Any exception, for example from empty or unparsable text, falls through to a
				// computed default instead of aborting the click.
				try {
					date = formatter.parse(text);
				} catch (Exception ex) {

					// parsing failed, create default times
					// +30 min and +60min
					date = new Date();
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					// End ids fall back to now plus 60 minutes and start ids to now plus 30,
					// matching the creation defaults. At 09:10, a failed end-time parse seeds
					// 10:10.
					if (widgetId == END_TIME_WIDGET_ID
							|| widgetId == END_DATE_WIDGET_ID) {
						cal.add(Calendar.MINUTE, 60);
					} else {
						cal.add(Calendar.MINUTE, 30);
					}

					date = cal.getTime();
				}

				// Date ids go to launchDatePickerDialog and time ids to launchTimePickerDialog,
				// with the id passed along. Any other id opens nothing.
				switch (widgetId) {

				case START_DATE_WIDGET_ID: {
					mFragment
							.launchDatePickerDialog(START_DATE_WIDGET_ID, date);
					break;
				}
				case START_TIME_WIDGET_ID: {
					mFragment
							.launchTimePickerDialog(START_TIME_WIDGET_ID, date);
					break;
				}
				case END_DATE_WIDGET_ID: {
					mFragment
							.launchDatePickerDialog(END_DATE_WIDGET_ID, date);
					break;
				}
				case END_TIME_WIDGET_ID: {
					mFragment
							.launchTimePickerDialog(END_TIME_WIDGET_ID, date);
					break;
				}
				default: {
				}
				}
			}
		};
	}

	/**
	 * The flag is set before the text is written. It stays true even if the new text equals the
	 * default, and even if the widget or mapper is missing.
	 */
	public void updateStartDate(String dateDisplayStr) {
		hasStartDateChanged = true;
		updateDate(mStartDateTextWidget, dateDisplayStr);
	}
	
	public void updateStartTime(String dateDisplayStr) {
		hasStartTimeChanged = true;
		updateDate(mStartTimeTextWidget, dateDisplayStr);
	}

	public void updateEndDate(String dateDisplayStr) {
		hasEndDateChanged = true;
		updateDate(mEndDateTextWidget, dateDisplayStr);
	}

	public void updateEndTime(String dateDisplayStr) {
		hasEndTimeChanged = true;
		updateDate(mEndTimeTextWidget, dateDisplayStr);
	}

	/**
	 * Writes the text into the widget's existing mapper, sets the mapper back on the widget and
	 * rebinds it with a null argument. A null widget or mapper skips the update silently.
	 */
	protected void updateDate(QMEditTextWidget widget, String date) {
		if (widget != null) {
			QMEditTextDataMapper mapper = widget
					.getDataMapper();
			if (mapper != null) {
				mapper.setText(date);
				widget.setDataMapper(mapper);
				widget.bindView(null);
			}
		}
	}
	
	public void setHasSentData(boolean value) {
		hasSentCurrentData = value;
	}

	/*
	 * Returns true if the user has input any data and has not sent it,
	 * else returns false.
	 */
	public boolean hasNewInputData() {

		// The result starts as true and becomes false if data was sent or every field is empty or
		// unchanged. On a fresh form, the date texts are non-empty but their flags are false, so
		// the result is false. After updateStartDate is called, that clause fails and the result
		// becomes true. Typing a title also gives true, and clearing it again gives false as long
		// as no date has been updated.
		boolean containsData = true;

		// If:
		// 1) user had previously sent
		// 2) no other fields has been modified
		// 3) if fields had default values, they must have changed
		// then, they have not entered any new data
		if (hasSentCurrentData
				|| (TextUtils.isEmpty(getTitleText())
						&& TextUtils.isEmpty(getLocationText())
						&& (TextUtils.isEmpty(getStartDateText()) || !hasStartDateChanged)
						&& (TextUtils.isEmpty(getStartTimeText()) || !hasStartTimeChanged)
						&& (TextUtils.isEmpty(getEndDateText()) || !hasEndDateChanged)
						&& (TextUtils.isEmpty(getEndTimeText()) || !hasEndTimeChanged) && TextUtils
							.isEmpty(getAutoCompleteInputText()))) {
			containsData = false;
		}

		return containsData;

	}

	/**
	 * Each text getter dereferences its widget directly, so calling it before getWidgetSections
	 * throws a NullPointerException.
	 */
	public String getTitleText() {
		QMEditTextDataMapper mapper = mTitleWidget
				.getDataMapper();
		return mapper.getText();
	}

	public String getLocationText() {
		QMEditTextDataMapper mapper = mLocationWidget
				.getDataMapper();
		return mapper.getText();
	}

	/**
	 * Joins the two display strings with a single space without parsing them, for example the long
	 * date followed by the time text.
	 */
	public String getStartDateTimeText() {
		return getStartDateText() + " " + getStartTimeText();
	}

	public String getStartDateText() {
		QMEditTextDataMapper mapper = mStartDateTextWidget
				.getDataMapper();
		return mapper.getText();
	}

	public String getStartTimeText() {
		QMEditTextDataMapper mapper = mStartTimeTextWidget
				.getDataMapper();
		return mapper.getText();
	}

	public String getEndDateTimeText() {
		return getEndDateText() + " " + getEndTimeText();
	}

	public String getEndDateText() {
		QMEditTextDataMapper mapper = mEndDateTextWidget
				.getDataMapper();
		return mapper.getText();
	}

	public String getEndTimeText() {
		QMEditTextDataMapper mapper = mEndTimeTextWidget
				.getDataMapper();
		return mapper.getText();
	}

	/**
	 * Raw text currently typed in the invitee field, as reported by the widget.
	 */
	public String getAutoCompleteInputText() {
		return mAutoCompleteWidget.getInputText();
	}
	
	@Override
	public void saveWidgetSections(Bundle state) {
		// Only the seven field texts go into the Bundle. The change flags and the sent flag are
		// not included.
		state.putSerializable(SaveState.KEY, new SaveState(this));
	}
	
	@Override
	public void restoreWidgetSections(Bundle savedState) {
		// Restores only when the key is present and its value is a SaveState. The text is written
		// with setText instead of the update methods, so the change flags keep their current
		// values. The widgets must already exist, which means getWidgetSections has to run first.
		if (savedState.containsKey(SaveState.KEY)) {
			Serializable object = savedState.getSerializable(SaveState.KEY);
			if (object != null && object instanceof SaveState) {
				SaveState state = (SaveState) object;
				if (state != null) {
					mAutoCompleteWidget.setInputText(state.attendees);
					mTitleWidget.setText(state.title);
					mStartDateTextWidget.setText(state.startDate);
					mStartTimeTextWidget.setText(state.startTime);
					mEndDateTextWidget.setText(state.endDate);
					mEndTimeTextWidget.setText(state.endTime);
					mLocationWidget.setText(state.location);
				}
			}
		}
	}
	
	/**
	 * A snapshot of the seven field texts, read through the helper's getters at construction. It
	 * does not change afterwards.
	 */
	private static class SaveState implements Serializable {
		
		/**
		 * Bundle key under which the snapshot is stored and looked up.
		 */
		public static final String KEY = "helperSaveState";
		
		public String attendees;
		public String title;
		public String startDate;
		public String startTime;
		public String endDate;
		public String endTime;
		public String location;
		
		public SaveState(QuickMeetingNewMeetingDetailViewFragmentHelper helper) {
			this.attendees = helper.getAutoCompleteInputText();
			this.title = helper.getTitleText();
			this.startDate = helper.getStartDateText();
			this.startTime = helper.getStartTimeText();
			this.endDate = helper.getEndDateText();
			this.endTime = helper.getEndTimeText();
			this.location = helper.getLocationText();
		}
		
	}

}
