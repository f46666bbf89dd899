/*
 * Shows a map image with two layers, markers first and regions second, so the region layer paints
 * over markers and gets each tap first. Regions are added from options; the coordinate form of
 * loadRegion adds a click listener that replaces all markers with one at the region's position.
 * Markers can be dropped, cleared, and saved to and restored from a Bundle. Taps that no layer
 * claims go to onTapMissedListener.
 */
package com.dralatix.core.view.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import java.util.Collection;

public class QMapView extends BaseLayerView{

    private Layer<Marker> mMarkerLayer = new Layer<Marker>();
    private Layer<Region> mRegionLayer = new Layer<Region>();
    
    private onTapMissedListener mTapMissedListener; 
    
    private static final String STATE_MARKER_COUNT = "mapMarkerCount";
    private static final String STATE_MARKERS = "mapMarkers";

    public QMapView(Context context) {
        super(context);
        // The order of these two calls sets paint and tap order, since BaseLayerView draws layers
        // in list order and offers taps in reverse.
        addLayer(mMarkerLayer);
        addLayer(mRegionLayer);
    }

    public QMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLayer(mMarkerLayer);
        addLayer(mRegionLayer);
    }

    public QMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addLayer(mMarkerLayer);
        addLayer(mRegionLayer);
    }
    
    public void loadRegion(double x, double y, int width, int height, String description) {
        final double mX = x;
        final double mY = y;
        MapElementOptions option = new MapElementOptions().position(x, y).description(description).size(height, width);
        // Tapping the region replaces any markers with one at the region's position.
        option.onClickListener(new MapElement.MapOnclickListener() {
			@Override
			public void onClick(MapElement element) {
				mMarkerLayer.clear();
				// Icon id 0 means Marker uses its default oval; dropMarker invalidates, so the
				// cleared and new marker show together.
				dropMarker(mX, mY, 0);
			}
		});
		loadRegion(option);
    }
    
    public MapElement loadRegion(MapElementOptions option) {
        Region r = new Region(this, option);
        mRegionLayer.addMapElement(r);
        return r;
	}
    
    public void dropMarker(double x, double y, int iconId) {
        MapElementOptions option = new MapElementOptions().position(x, y).icon(iconId);
        dropMarker(option);
    }

    public void dropMarker(MapElementOptions option) {
        Marker marker = new Marker(option, this);
        mMarkerLayer.addMapElement(marker);
        invalidate();
    }
    
    @Override
    public void clear() {
        super.clear();
        invalidate();
    }

    public void showRegionBound(boolean isVisible) {
        mRegionLayer.setLayerVisible(isVisible);
        invalidate();
    }
    
    /**
     * Only the region layer is searched; marker keys are not found here.
     */
    public MapElement search(String key) {
    	return mRegionLayer.searchElement(key);
    }
    
    public void clearMarkers() {
		mMarkerLayer.clear();
		invalidate();
	}
    
    public void reset() {
		// Creates a new attacher, then removes every element from both layers.
		initAttacher();
		clear();
	}
    
	public void setOnRegionsSelectedListener(Layer.OnElementsSelectedListener listener) {
		mRegionLayer.setOnElementsSelectedListener(listener);
	}

    @Override
    protected void onTapMissed() {
        if (mTapMissedListener != null) {
            mTapMissedListener.onMissed();
        }
    }

    public onTapMissedListener getTapMissedListener() {
        return mTapMissedListener;
    }

    public void setTapMissedListener(onTapMissedListener tapMissedListener) {
        this.mTapMissedListener = tapMissedListener;
    }

    /**
     * Markers go under indexed keys with the count stored beside them; three markers become
     * "mapMarkers0" to "mapMarkers2" plus a count of 3, and the restore loop uses that count.
     */
    public void saveInstanceState(Bundle bundle) {
        Collection<Marker> markers = mMarkerLayer.mElements.values();
        bundle.putInt(STATE_MARKER_COUNT, markers.size());
        int index = 0;
        for (Marker marker : markers) {
            bundle.putParcelable(STATE_MARKERS + index++, marker);
        }
    }

    public void restoreInstanceState(Bundle bundle) {
        int markerCount = bundle.getInt(STATE_MARKER_COUNT);
        for (int i = 0; i < markerCount; i++) {
            Marker m = bundle.getParcelable(STATE_MARKERS + i);
            // Only the options are written to the parcel, so each restored marker must be given
            // this view again as its host.
            m.setBaseLayerView(this);
            mMarkerLayer.addMapElement(m);
        }
        invalidate();
    }

    public interface onTapMissedListener {
        public void onMissed();
    }
}
