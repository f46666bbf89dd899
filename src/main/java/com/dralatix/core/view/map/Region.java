/*
 * Represents a rectangular map element that hit-tests taps against its bounds and draws those
 * bounds as an outline. Both checkHit and draw build the same rectangle from the element's
 * position and option size via getRectAround. draw then transforms that rectangle through the
 * supplied matrix before stroking it.
 */
package com.dralatix.core.view.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

class Region extends MapElement {

	InfoWindow mInfoWindow;
	Paint mBoundPaint;

	Region(BaseLayerView view,MapElementOptions options)
	{
		super(view,options);
		// Red, one-pixel, stroke-only paint, so draw outlines the bound without filling it.
		mBoundPaint = new Paint();
		mBoundPaint.setColor(Color.RED);
		mBoundPaint.setStrokeWidth(1);
		mBoundPaint.setStyle(Paint.Style.STROKE);
	}

	private void toggleInfoWindow() {
		if(mInfoWindow == null)
		{
			mInfoWindow = new InfoWindow(this);
			mHost.invalidate();
		}
		else {
			if(mInfoWindow.isVisible())
			{
				mInfoWindow.setVisible(false);
				mHost.invalidate();
			}
			else{
				mInfoWindow.setVisible(true);
				mHost.invalidate();
			}
		}
	}

	@Override
	public boolean checkHit(Resources res, double x, double y) {
		// Tap coordinates are truncated to int before the containment test, so a tap at x = 10.9
		// is checked as 10.
		return getRectAround(getX(), getY(), mOptions.getWidth(), mOptions.getHeight()).contains((int)x, (int)y);
	}

	@Override
	public void notifyClick() {
		super.notifyClick();
	}

	@Override
	public void draw(Resources resource, Matrix matrix, Canvas canvas) {
		Rect bound = getRectAround(getX(), getY(), mOptions.getWidth(), mOptions.getHeight());
		RectF boundF = new RectF(bound);
		// mapRect replaces boundF with the axis-aligned box around the transformed corners, which
		// moves the outline into canvas coordinates.
		matrix.mapRect(boundF);
		canvas.drawRect(boundF, mBoundPaint);
	}

	public static final Parcelable.Creator<Region> CREATOR = new Parcelable.Creator<Region>() {

        public Region createFromParcel(Parcel source) {
            return null;
        }

        public Region[] newArray(int size) {
            return new Region[0];
        }
    };
	
}
