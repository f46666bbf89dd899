/*
 * Shows one date as a calendar-page image plus a weekday label. The constructor reformats a
 * yyyy-MM-dd date into weekday, month, day and year parts, builds the drawable from them and flags
 * it when the date is today. createWidgetViewHolder registers three views, setupView reads them
 * back from the tag, and bindView and styleView fill and color them. The setters only forward
 * display flags to the drawable.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMCalendarTextDrawable;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Locale;

public class QMCalendarWidget extends QMWidget{

	private Context mContext;
	private QMCalendarTextDrawable mDrawable;
	private String month;
	private String day;
	private String year;
	private String fullDate;
	private String mLanguage;
	private String dayOfWeek;
	private ImageView mDateView;
	private TextView mWeekDay;
    private View mLayout;

	public QMCalendarWidget(Context ctx, QMContext pContext, QMStyleSheet styleSheet, String language, String date) {
		super(ctx, pContext, styleSheet);
		mContext = ctx;
		fullDate = date;
        mLanguage = language;

		// The output pattern uses "-" as its separator, so one split gives four parts in order:
		// short weekday, short month, day without a leading zero and four-digit year, all in the
		// given language.
		String[] fullDateSplit = DateTimeExtensions.convertDateStringFormat(fullDate, "yyyy-MM-dd", "EEE-MMM-d-yyyy", language).split("-");
        dayOfWeek = fullDateSplit[0];
		month = fullDateSplit[1];
		day = fullDateSplit[2];
		year = fullDateSplit[3];
		mDrawable = new QMCalendarTextDrawable(mContext, month, day, year, mStyleSheet);

		// Multiplied by 1000 because DateUtils.isToday takes milliseconds, so this value is
		// treated as seconds.
		Long dateStamp = DateTimeExtensions.convertToUnixTimestamp(mContext, "", fullDate);
		if(DateUtils.isToday(dateStamp * 1000L)){
			mDrawable.setIsToday(true);
		}
	}

	public String getFullDate(){
		return fullDate;
	}

	public String getMonth(){
		return month;
	}

	public String getYear(){
		return year;
	}

	public void setShowMonth(boolean showMonth) {
		mDrawable.showMonth(showMonth);
	}


    public void setShowYear(boolean showYear){
        mDrawable.showYear(showYear);
    }

	public void setActive(boolean isActive){
		mDrawable.setActive(isActive);
	}

	/**
	 * The active state lives in the drawable, not in this widget, so the flag is read back from it
	 * before flipping.
	 */
	public void toggleActive(){
		setActive(!mDrawable.getActive());
	}

	@Override
	public void setupView(View thisView) {
        // Works on getView() instead of the passed view, so the holder must already be the tag of
        // this widget's own view.
        View view = getView();
		super.setupView(view);
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (viewHolder != null) {
			mDateView = (ImageView) viewHolder.get(R.id.dateView);
			mWeekDay = (TextView) viewHolder.get(R.id.weekDay);
            mLayout = viewHolder.get(R.id.dateLayout);
		} else {
			QL.with(qmContext, this)
					.e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

    @Override
	public void bindView(View thisView) {
        mDateView.setImageDrawable(mDrawable);
        String cachedDateOfWeek;
        // Chinese keeps the whole short weekday name; every other language shows only its first
        // character.
        if (Locale.CHINESE.getLanguage().equals(mLanguage)) {
            cachedDateOfWeek = dayOfWeek;
        } else {
            cachedDateOfWeek = dayOfWeek.substring(0, 1);
        }
        mWeekDay.setText(cachedDateOfWeek);
        mLayout.setContentDescription(fullDate);
    }

	@Override
	public void styleView() {
		// A transparent theme uses the header bar color for the weekday; any other theme uses
		// white.
		if (mStyleSheet.isThemeTransparent()) {
			mWeekDay.setTextColor(mStyleSheet.getHeaderBarColor());
		} else {
			mWeekDay.setTextColor(Color.WHITE);
		}
		mDrawable.setStyle(mStyleSheet);
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.dateView);
		viewHolder.putViewFromParent(getView(), R.id.weekDay);
        viewHolder.putViewFromParent(getView(), R.id.dateLayout);
		return viewHolder;
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_calendar_date_widget;
	}
}
