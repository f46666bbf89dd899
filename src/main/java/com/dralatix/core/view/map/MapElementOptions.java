/*
 * Holds an element's title, icon resource id, image position, key, description, size and click
 * listener, with setters that return this so calls can be chained. The class is Parcelable:
 * writeToParcel and the Parcel constructor write and read the same fields in the same order. The
 * listener is not written, so options rebuilt from a parcel have a null listener.
 */
package com.dralatix.core.view.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A simple builder class (with method chaining) for convenient information
 * packages to construct a MapView element.
 *
 */

public class MapElementOptions implements Parcelable {

    /**
     * Parcel.readParcelable uses this creator to rebuild options, as MapElement's Parcel
     * constructor does.
     */
    public static final Parcelable.Creator<MapElementOptions> CREATOR =
            new Parcelable.Creator<MapElementOptions>() {
                @Override
                public MapElementOptions createFromParcel(Parcel parcel) {
                    return new MapElementOptions(parcel);
                }
                @Override
                public MapElementOptions[] newArray(int i) {
                    return new MapElementOptions[i];
                }
            };
    
    private String mTitle = "";
    private double x = 0;
    private double y = 0;
    private String mKey = "";
    private String mDescription = "";
    /**
     * Default size is 20 by 20, and it stays that way when size is given a non-positive value.
     */
    private int mWidth = 20;
    private int mHeight = 20;
    private int mDrawable;
    private MapElement.MapOnclickListener mListener;


    public MapElementOptions() {

    }
    
    /**
     * The read order must match writeToParcel exactly; swapping any two reads would shift every
     * later field into the wrong one.
     */
    protected MapElementOptions(Parcel in) {
        mTitle = in.readString();
        mDrawable = in.readInt();
        x = in.readDouble();
        y = in.readDouble();
        mKey = in.readString();
        mDescription = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
    }

    public MapElementOptions title(String text) {
        mTitle = text;
        return this;
    }

    public MapElementOptions icon(int drawable) {
        mDrawable = drawable;
        return this;
    }
    
    /**
     * Takes height before width; both must be positive or the call changes nothing, so size(0, 50)
     * keeps 20 by 20.
     */
    public MapElementOptions size(int height, int width) {
        if (height > 0 && width > 0) {
            mWidth = width;
            mHeight = height;
        }
        return this;
    }

    /**
     * Sets the position of the element in map image coordinates.
     */
    public MapElementOptions position(double x, double y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public MapElementOptions key(String key) {
        mKey = key;
        return this;
    }
    
    public MapElementOptions description(String description) {
	    // Null or empty input keeps the current description, so the value never becomes null
	    // through this setter and callers such as InfoWindow can call length on it.
	    if (description != null && description.length() != 0) {
	        mDescription = description;
	    }
	    return this;
	}
    
    public MapElementOptions onClickListener(MapElement.MapOnclickListener listener) {
	    mListener = listener;
	    return this;
    }


    public String getTitle() {
        return mTitle;
    }

    public int getIconDrawable() {
        return mDrawable;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getKey() {
        // An empty or null key is replaced with the object's hash code as a string and stored, so
        // later calls return the same key and writeToParcel writes that generated key.
        if (mKey == null || mKey.length() == 0)
            mKey = "" + hashCode();
        return mKey;
    }

    public MapElement.MapOnclickListener getListener() {
	    return mListener;
	}

    public String getDescription() {
        return mDescription;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mTitle);
        parcel.writeInt(mDrawable);
        parcel.writeDouble(x);
        parcel.writeDouble(y);
        parcel.writeString(mKey);
        parcel.writeString(mDescription);
        parcel.writeInt(mWidth);
        parcel.writeInt(mHeight);
    }
}
