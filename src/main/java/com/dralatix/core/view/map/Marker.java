package com.dralatix.core.view.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An icon element anchored by its bottom centre, so the icon tip rests on the position.
 */
class Marker extends MapElement {

    /**
     * Never assigned here, so getDrawable always resolves the icon from resources.
     */
    Drawable mDefaultDrawable = null;

    Marker(MapElementOptions options, BaseLayerView baseLayerView) {
        super(baseLayerView, options);
    }

    Drawable initDefaultIconDrawable() {
        OvalShape oval = new OvalShape();
        oval.resize(30, 20);
        ShapeDrawable sd = new ShapeDrawable(oval);
        sd.getPaint().setColor(Color.RED);
        sd.getPaint().setShadowLayer(20.0f, 10.0f, 10.0f, Color.GRAY);
        return sd;
    }

    /***
     * This generates a rect around the coordinates provided and pointing
     * at the position provided.
     *
     * @param x The x position around which to generate the rect.
     * @param y The y position around which to generate the rect.
     * @param width The intended width of the rect.
     * @param height The intended height of the rect
     * @return Rect around the point pointing at the x and y positions provided.
     */
    private Rect getRectPointingAtPoint(double x, double y, int width, int height) {
        // The rect sits above the point with its bottom edge at y. For example, a 20×30 icon at
        // (100,200) gives left 90, right 110, top 170, bottom 200.
        int left = (int) (x - width / 2);
        int right = (int) (x + width / 2);
        int top = (int) (y - height);
        int bot = (int) y;

        return new Rect(left, top, right, bot);
    }

    @Override
    public boolean checkHit(Resources res, double x, double y) {
        // The hit test uses the unscaled image position and intrinsic size, matching the
        // image-pixel tap coordinates in Layer.
        Rect clickableArea = getDrawableRectAround(res, getX(), getY());
        return clickableArea != null ? clickableArea.contains((int) x, (int) y) : false;
    }

    /***
     * Computes the drawable's area pointing at the given position.
     *
     * @return Rect that represents the area around which a view can be
     * clicked on, or null when there is no drawable.
     */
    private Rect getDrawableRectAround(Resources res, double x, double y) {
        Drawable dr = getDrawable(res);
        if (dr == null)
            return null;
        
        int h = dr.getIntrinsicHeight();
        int w = dr.getIntrinsicWidth();
        
        return getRectPointingAtPoint(x, y, w, h);
    }

    @Override
    public void draw(Resources res, Matrix matrix, Canvas canvas) {
        float[] point = {
                (float) getX(),
                (float) getY()
        };
        matrix.mapPoints(point);

        Drawable dr = getDrawable(res);

        // Bounds are computed from the screen-mapped point. The icon stays the same on-screen size
        // at any zoom, while its hit area is fixed in image pixels.
        dr.setBounds(getDrawableRectAround(res, point[0], point[1]));
        dr.draw(canvas);
    }

    public Drawable getDrawable(Resources res) {
        if (mDefaultDrawable != null) {
            return mDefaultDrawable;
        }
        // The resource id defaults to 0 when icon() is never called. That id falls back to the
        // default shape.
        Drawable dr = mOptions.getIconDrawable() != 0 ? res.getDrawable(mOptions.getIconDrawable()) : null;
        if (dr == null) {
            dr = initDefaultIconDrawable();
        }
        return dr;
    }
    
    public static final Parcelable.Creator<Marker> CREATOR =
            new Parcelable.Creator<Marker>() {
                @Override
                public Marker createFromParcel(Parcel parcel) {
                    // Restoring a Marker through this creator yields null.
                    return null;
                }
                @Override
                public Marker[] newArray(int i) {
                    return new Marker[0];
                }
            };

}
