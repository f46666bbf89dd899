/*
 * Holds one layer's map elements in a map keyed by their options key, so adding an element whose
 * key already exists replaces the old one. Drawing hands the matrix to every element while the
 * layer is visible. A tap is first scaled from a fraction of the drawable to intrinsic image
 * pixels; every element is then hit-tested, each hit element is notified, and all hits plus the
 * nearest one go to the listener. Visibility and the enabled flag are separate, so a hidden layer
 * still takes taps. Element order in the hash map is unspecified, so draw order among elements is
 * not insertion order.
 */
package com.dralatix.core.view.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One single layer of non-overlapped {@link com.dralatix.core.view.map.MapElement}.
 * Supports retrieving list of {@link com.dralatix.core.view.map.MapElement}
 * with tap coordinates.
 */
public class Layer<T extends MapElement> {

    public interface OnElementsSelectedListener {
    	void onElementsSelected(List<MapElement> selectedElements, MapElement nearestElement);
    }
	
	OnElementsSelectedListener mOnElementsSelectedListener;
	private boolean mIsVisible = true;
	private boolean mIsEnabled = true;

    HashMap<String, T> mElements = new HashMap<String, T>();

    private static final String STATE_ELEMENTS = "layerMapElements";

    protected void setOnElementsSelectedListener(OnElementsSelectedListener listener) {
    	mOnElementsSelectedListener = listener;
    }

    public ArrayList<MapElementOptions> getElementOptions() {
    	ArrayList<MapElementOptions> elementOptions = new ArrayList<MapElementOptions>();
    	
    	Iterator it = mElements.entrySet().iterator();
    	while (it.hasNext()) {
    		Map.Entry pairs = (Map.Entry) it.next();
    		
    	    MapElement mapElement = (MapElement) pairs.getValue();
    	    elementOptions.add(mapElement.getOptions());
    	}
    	
    	return elementOptions;
    }
    
    /**
     * The tap arrives as a fraction of the image; 0.25 on a drawable 2000 px wide gives x = 500 in
     * image pixels, the same space as element positions.
     */
    boolean onBaseLayerTap(BaseLayerView host, float xPercent, float yPercent) {
        if (!mIsEnabled) return false;

        double x = xPercent * host.getDrawable().getIntrinsicWidth();
        double y = yPercent * host.getDrawable().getIntrinsicHeight();
        
        boolean handled = false;
		List<MapElement> selectedElements = new ArrayList<MapElement>();
		MapElement nearestElement = null;

		Iterator it = mElements.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();

			MapElement mapElement = (MapElement) pairs.getValue();
			// Every element hit is collected and notified, not only the first, so overlapping
			// elements each get their own click callback.
			if (mapElement.checkHit(host.getResources(), x, y)) {
				mapElement.notifyClick();

				selectedElements.add(mapElement);
				// Nearest is chosen by squared distance to the element's position; for a tap at
				// (0, 0), elements at (3, 4) and (6, 0) give 25 and 36, so the first wins. A tie
				// keeps the one found first, because the comparison is strict.
				if (nearestElement == null) {
					nearestElement = mapElement;
				} else if (mapElement.distanceSqrTo(x, y)
						< nearestElement.distanceSqrTo(x, y)) {
					nearestElement = mapElement;
				}

				handled = true;
			}
		}
		
		if (mOnElementsSelectedListener != null) {
			// The listener runs only when at least one element was hit; a miss reaches neither it
			// nor the elements.
			if (!selectedElements.isEmpty()) {
				mOnElementsSelectedListener.onElementsSelected(selectedElements, nearestElement);
			}
		}

        return handled;
    }

    void onBaseLayerDraw(Resources res, Matrix matrix, Canvas canvas) {
        if (!mIsVisible) return;

        Iterator it = mElements.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            ((MapElement) pairs.getValue()).draw(res, matrix, canvas);
        }
    }

    void addMapElement(T element) {
        // getKey supplies a generated key when the options have none, so every element gets a map
        // key.
        mElements.put(element.getOptions().getKey(), element);
    }

    void removeMapElement(MapElement element) {
        if (element != null) {
            mElements.remove(element.getOptions().getKey());
        }
    }
    
    protected MapElement searchElement(String key) {
    	return mElements.get(key);
    }

    protected void setLayerVisible(boolean isVisible) {
        mIsVisible = isVisible;
    }
    
    protected boolean getLayerVisible() {
    	return mIsVisible;
    }

    /**
     * Removes elements only; the visible and enabled flags keep their values.
     */
    protected void clear() {
        mElements.clear();
    }
    
    protected boolean isEnabled() {
    	return mIsEnabled;
    }
    
    protected void setEnabled(boolean isEnabled) {
    	mIsEnabled = isEnabled;
    }
}
