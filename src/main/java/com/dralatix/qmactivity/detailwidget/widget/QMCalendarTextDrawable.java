/*
 * Draws a calendar day as a filled circle of fixed radius, with the day number centred, the month
 * optionally above and the year optionally below. setStyle takes colours from the style sheet, and
 * setActive copies one of three colour sets into the paints: active, today or plain. setIsToday
 * only records the flag, so setActive must be called afterwards for it to show. The intrinsic size
 * is the circle's diameter, and draw places everything relative to the canvas origin rather than
 * the drawable bounds.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.drabevan.sdkui.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMCalendarTextDrawable extends Drawable {
	public final static int CURRENT_DAY_BACKGROUND_COLOUR = Color.parseColor("#CCCCCC");
	private Resources mResources;
	private DisplayMetrics mMetrics;

	private String mMonth;
	private String mYear;
	private String mDay;
	private Paint mDayBackgroundPaint;
	private Paint mTextPaint;
	private Paint mWeekTextPaint;
	private Paint mSubTextPaint;
	private float mRadius;
	private boolean mActive;

	private boolean mIsToday;

	private int mActiveDayBackgroundColour;
	private int mActiveDayTextColour;
	private int mInactiveDayBackgroundColour;
	private int mInactiveDayTextColour;
	private int mCurrentDayBackgroundColour;
	private int mCurrentDayTextColour;

	public QMCalendarTextDrawable(Context ctx, String month, String day, String year, QMStyleSheet qmStyleSheet) {

		mResources = ctx.getResources();
		mMetrics = mResources.getDisplayMetrics();
		mActive = false;
		mMonth = month;
		mYear = year;
		mDay = day;

		// Runs before the paints exist, so it only fills the colour fields; the paints below then
		// start with the inactive colours.
		setStyle(qmStyleSheet);

		mRadius = unitToPixels(TypedValue.COMPLEX_UNIT_DIP, mResources.getDimension(R.dimen.widget_calendar_circle_radius));

		float textSizePrimary = unitToPixels(TypedValue.COMPLEX_UNIT_SP, mResources.getDimension(R.dimen.widget_calendar_primary_text_size));
		float textSizeSecondary = unitToPixels(TypedValue.COMPLEX_UNIT_SP, mResources.getDimension(R.dimen.widget_calendar_secondary_text_size));

		Typeface tf = Typeface.create("sans-serif-light", Typeface.NORMAL);

		mTextPaint = new Paint();
		mTextPaint.setColor(mInactiveDayTextColour);
		mTextPaint.setTextSize(textSizePrimary);
		mTextPaint.setTypeface(tf);
		mTextPaint.setTextAlign(Align.CENTER);
		mTextPaint.setAntiAlias(true);

		mSubTextPaint = new Paint();
		mSubTextPaint.setColor(mInactiveDayTextColour);
		mSubTextPaint.setTextSize(textSizeSecondary);
		mSubTextPaint.setTypeface(tf);
		mSubTextPaint.setTextAlign(Align.CENTER);
		mSubTextPaint.setAntiAlias(true);

		mWeekTextPaint = new Paint();
		mWeekTextPaint.setColor(mInactiveDayTextColour);
		mWeekTextPaint.setTextSize(textSizeSecondary);
		mWeekTextPaint.setTypeface(tf);
		mWeekTextPaint.setTextAlign(Align.CENTER);
		mWeekTextPaint.setAntiAlias(true);

		mDayBackgroundPaint = new Paint();
		mDayBackgroundPaint.setColor(mInactiveDayBackgroundColour);
		mDayBackgroundPaint.setAntiAlias(true);

		// Sets the text baselines: month at a quarter of the diameter, year at seven eighths, and
		// the day shifted so its glyphs centre on the circle. With radius 40, ascent -30 and
		// descent 8, the day baseline is 40 - (-22 / 2) = 51, and the cast to int drops any
		// fraction.
		monthHeightTest = mRadius / 2;
		yearHeightTest = mRadius * 1.75f;
		dayHeightTest = (int) (mRadius - ((mTextPaint.descent() + mTextPaint
				.ascent()) / 2F));
	}

	/**
	 * Transparent themes get a white circle with header-colour text; other themes use the sheet's
	 * background and title colours. Only the colour fields change here, so the paints keep their
	 * old colours until setActive is called again.
	 */
	public void setStyle(QMStyleSheet qmStyleSheet){
		if(qmStyleSheet.isThemeTransparent()){
			mInactiveDayBackgroundColour = Color.WHITE;
			mActiveDayBackgroundColour = qmStyleSheet.getHeaderBarColor();
			mInactiveDayTextColour = qmStyleSheet.getHeaderBarColor();
			mActiveDayTextColour = Color.WHITE;
		} else {
			mInactiveDayBackgroundColour = qmStyleSheet.getBackgroundColor();
			mActiveDayBackgroundColour = qmStyleSheet.getHeaderBarColor();
			mInactiveDayTextColour = qmStyleSheet.getTitleColor();
			mActiveDayTextColour = Color.WHITE;
		}
		mCurrentDayBackgroundColour = CURRENT_DAY_BACKGROUND_COLOUR;
		mCurrentDayTextColour = qmStyleSheet.getHeaderTitleColor();
	}

	public void setActive(boolean active) {
		// Active wins over today, which wins over plain. For example, an active cell that is also
		// today still shows the header bar colour with white text.
		if (active) {
			mActive = true;
			mDayBackgroundPaint.setColor(mActiveDayBackgroundColour);
			mTextPaint.setColor(mActiveDayTextColour);
			mSubTextPaint.setColor(mActiveDayTextColour);
		} else if (mIsToday) {
			mActive = false;
			mDayBackgroundPaint.setColor(mCurrentDayBackgroundColour);
			mTextPaint.setColor(mCurrentDayTextColour);
			mSubTextPaint.setColor(mCurrentDayTextColour);
		} else {
			mActive = false;
			mDayBackgroundPaint.setColor(mInactiveDayBackgroundColour);
			mTextPaint.setColor(mInactiveDayTextColour);
			mSubTextPaint.setColor(mInactiveDayTextColour);
		}
		invalidateSelf();
	}

	public void setIsToday(boolean isToday){
		mIsToday = isToday;
	}

	public boolean getActive(){
		return mActive;
	}

	@Override
	public void draw(Canvas canvas) {
		// Each string is drawn at x = mRadius, which centres it because the text paints use centre
		// alignment.
		canvas.drawCircle(mRadius, mRadius, mRadius, mDayBackgroundPaint);
		canvas.drawText(mDay, mRadius, dayHeightTest, mTextPaint);
		if(showMonth){
			canvas.drawText(mMonth, mRadius, monthHeightTest, mSubTextPaint);
		}
		if(showYear){
			canvas.drawText(mYear, mRadius, yearHeightTest, mSubTextPaint);
		}
	}

	private float monthHeightTest;
	private float yearHeightTest;
	private float dayHeightTest;

	public void showMonth(boolean show){
		showMonth = show;
	}

	public void showYear(boolean show){
		showYear = show;
	}

	private boolean showMonth;
	private boolean showYear;

	@Override
	public int getIntrinsicWidth() {
		return (int) (mRadius * 2);
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) (mRadius * 2);
	}

	@Override
	public void setAlpha(int alpha) {
		mTextPaint.setAlpha(alpha);
		mDayBackgroundPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mTextPaint.setColorFilter(cf);
		mDayBackgroundPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

	/**
	 * getDimension already returns pixels, so dividing by density turns the value back into dp
	 * before applyDimension rescales it. At a density of 2, 40 px becomes 20, which DIP turns back
	 * into 20 * 2 = 40 px, while SP with a font scale of 1.2 gives 20 * 2.4 = 48 px.
	 */
	private float unitToPixels(int unitType, float value) {
		// Convert to px in the given unit type
		value = value / mMetrics.density;
		value = TypedValue.applyDimension(unitType, value, mMetrics);
		return value;
	}

}
