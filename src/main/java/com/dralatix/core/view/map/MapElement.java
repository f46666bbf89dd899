package com.dralatix.core.view.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class MapElement implements Parcelable {

    protected BaseLayerView mHost;
    protected MapElementOptions mOptions;

    /**
     * Restores only the options. The host is not parcelled and must be set again with
     * setBaseLayerView.
     */
    protected MapElement(Parcel in) {
        mOptions = in.readParcelable(getClass().getClassLoader());
    }

    /***
     * Generates a rect around the point specified using the width and height
     * provided.
     *
     * @param x Position x around which to generate the rect.
     * @param y Position y around which to generate the rect.
     * @param width The width of the rect.
     * @param height The height of the rect.
     *
     * @return Rect the size of the width and height centered on the x and y
     * positions provided.
     */
    protected static Rect getRectAround(double x, double y, int width, int height) {
        // Integer halving drops the odd pixel. For example, width 5 at x=10 gives left 8 and right
        // 12, a width of 4.
        int left = (int) (x - width / 2);
        int right = (int) (x + width / 2);
        int top = (int) (y - height / 2);
        int bot = (int) (y + height / 2);

        return new Rect(left, top, right, bot);
    }

    MapElement(BaseLayerView host, MapElementOptions options) {
        mHost = host;
        mOptions = options;
    }

    public MapElementOptions getOptions() {
        return mOptions;
    }
    
    /**
     * Measured in image coordinates, the same space used for the tap point in Layer.
     */
    public double distanceSqrTo(double x, double y) {
        double dx = mOptions.getX() - x;
        double dy = mOptions.getY() - y;
        return dx * dx + dy * dy;
    }

    abstract void draw(Resources res, Matrix matrix, Canvas canvas);

    abstract boolean checkHit(Resources res, double x, double y);

    public static interface MapOnclickListener {
        public void onClick(MapElement element);
    }

    public double getX() {
        return mOptions.getX();
    }

    public double getY() {
        return mOptions.getY();
    }

    protected void notifyClickListener() {
        if (mOptions.getListener() != null)
            mOptions.getListener().onClick(this);
    }

    /**
     * Hook run by Layer on a hit; by default it only forwards to the options' listener.
     */
    void notifyClick() {
        notifyClickListener();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the options are written; the host view and the click listener are not carried
        // across.
        parcel.writeParcelable(mOptions, i);
    }

    void setBaseLayerView(BaseLayerView view) {
        mHost = view;
    }
}
