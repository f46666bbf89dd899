/*
 * Draws an image that can be zoomed and panned through PhotoViewAttacher, with Layer objects
 * painted over it, and routes taps to those layers. On each draw, every layer gets the current
 * image matrix in the order it was added, so later layers paint on top. Taps go the other way,
 * from the last layer added to the first, and stop at the first layer that claims one; if none
 * does, the subclass's onTapMissed runs. The attacher is cleaned up on detach and rebuilt on the
 * next attach.
 */
package com.dralatix.core.view.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

abstract class BaseLayerView extends ImageView {

    protected PhotoViewAttacher mAttacher;
    protected float MAX_SCALE = 10f;
    
    // Offers the tap to the layers from top to bottom until one handles it.
    protected PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener = 
    		new PhotoViewAttacher.OnPhotoTapListener() {

		@Override
		public void onPhotoTap(View view, float x, float y) {
	    	boolean handled = false;
	        // Walks backwards so the layer painted last, which is topmost, is tested first; with
	        // layers added as [markers, regions], the region layer gets the tap before the marker
	        // layer.
	        for (int i = mLayers.size() - 1; i >= 0; --i) {
	            Layer layer = mLayers.get(i);
	            if (layer.onBaseLayerTap(BaseLayerView.this, x, y)) {
	                handled = true;
	                break;
	            }
	        }
	        if (!handled)
	            onTapMissed();
		}    	 
    };
    
    protected ArrayList<Layer> mLayers;

    private boolean mAttacherReleased = false;
 
    protected abstract void onTapMissed();
    
    public BaseLayerView(Context context) {
        super(context);
        // initAttacher runs before mLayers is assigned; this works because the tap listener reads
        // mLayers only when a tap arrives, not when it is registered.
        initAttacher();
        mLayers = new ArrayList<Layer>();
    }

    public BaseLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttacher();
        mLayers = new ArrayList<Layer>();
    }

    public BaseLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttacher();
        mLayers = new ArrayList<Layer>();
    }
    
    /**
     * Builds a new attacher on this view, caps zoom at 10x and routes photo taps to
     * mPhotoTapListener; called by the constructors, on reattach and by QMapView.reset.
     */
    protected void initAttacher() {
        mAttacher = new PhotoViewAttacher(this);
        mAttacher.setMaxScale(10f);
        
        mAttacher.setOnPhotoTapListener(mPhotoTapListener);
        
    }

    protected void addLayer(Layer layer) {
        mLayers.add(layer);
    }

    protected void removeLayer(Layer layer) {
        mLayers.remove(layer);
    }
    
    protected void clear() {
        for (Layer layer : mLayers) {
            layer.clear();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag limits the rebuild to after a detach, so the first attach does not replace the
        // attacher the constructor made.
        if (mAttacherReleased) {
            mAttacherReleased = false;
            initAttacher();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the attacher before the view detaches. onAttachedToWindow runs initAttacher
        // again when the view is reattached.
        mAttacher.cleanup();
        mAttacherReleased = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The image matrix maps drawable pixel coordinates to view coordinates, including the
        // current zoom and pan, and each layer maps its element positions through it.
        Matrix mat = getImageMatrix();

        for (Layer layer : mLayers) {
            layer.onBaseLayerDraw(getResources(), mat, canvas);
        }
    }
}
