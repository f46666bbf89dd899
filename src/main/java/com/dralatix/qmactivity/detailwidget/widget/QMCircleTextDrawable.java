/*
 * Draws short text centred in a filled circle, with the text size equal to the radius. The radius
 * is half the widget_image_view_width dimension unless setRadius replaces it. The text bounds,
 * measured again at each size change, drive the vertical centring in draw.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.drabevan.sdkui.R;

public class QMCircleTextDrawable extends Drawable {

	private Resources mResources;
	private DisplayMetrics mMetrics;

	// Paint
	private Paint mTextPaint;
	private Paint mBackgroundPaint;
	private Rect mTextRect;

	private String mText;

	private float mRadius;

	public QMCircleTextDrawable(Context ctx,String text, int textColour, int backgroundColour) {

		mResources = ctx.getResources();
		mMetrics = mResources.getDisplayMetrics();
		mText = text;

		// Set radius
		float viewWidth = mResources
				.getDimension(R.dimen.widget_image_view_width);
		mRadius = dpToPixels(viewWidth) / 2;

		// Initialize drawable
		Typeface tf = Typeface.create("sans-serif-light", Typeface.NORMAL);
		mTextPaint = new Paint();
		mTextPaint.setColor(textColour);
		mTextPaint.setTextSize(mRadius);
		mTextPaint.setTypeface(tf);
		mTextPaint.setTextAlign(Align.CENTER);
		mTextPaint.setAntiAlias(true);
		mTextRect = new Rect();
		mTextPaint.getTextBounds(mText, 0, mText.length(), mTextRect);

		mBackgroundPaint = new Paint();
		mBackgroundPaint.setColor(backgroundColour);
		mBackgroundPaint.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawCircle(mRadius, mRadius, mRadius, mBackgroundPaint);
		// The baseline sits half the measured text height below the centre. The height is an int,
		// so a height of 25 px gives an offset of 12.
		canvas.drawText(mText, mRadius, mRadius + (mTextRect.height() / 2),
				mTextPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mTextPaint.setAlpha(alpha);
		mBackgroundPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mTextPaint.setColorFilter(cf);
		mBackgroundPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

	/**
	 * Takes a dimension resource id holding a diameter. The text size and bounds are measured
	 * again so that draw stays centred at the new size. Calling this does not invalidate the
	 * drawable.
	 */
	public void setRadius(int resource) {
		float radius = mResources.getDimension(resource);
		mRadius = dpToPixels(radius) / 2;
		mTextPaint.setTextSize(mRadius);
		mTextPaint.getTextBounds(mText, 0, mText.length(), mTextRect);
	}

	/**
	 * getDimension already returns pixels, and dividing by density before applying DIP multiplies
	 * it back, so the value comes out unchanged apart from float rounding.
	 */
	private float dpToPixels(float value) {
		value = value / mMetrics.density;
		value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, mMetrics);
		return value;
	}

}
