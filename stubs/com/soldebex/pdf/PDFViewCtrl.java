/*
 * Stand-in for com.soldebex.pdf.PDFViewCtrl of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves. It is a View that holds the document; with no PDF
 * renderer on the JVM it draws each page as a blank sheet (telling the rendering listener when a
 * drawing starts and ends), and hands touches on to the current tool of its ToolManager, whose
 * drawing goes over the sheet.
 */
package com.soldebex.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.tools.ToolManager;

/** Shows a PDF document and lets the tools of a ToolManager act on it. */
public class PDFViewCtrl extends View {
    private PDFDoc mDoc;
    private RenderingListener mRenderingListener;
    private ToolManager mToolManager;
    private PagePresentationMode mPagePresentationMode = PagePresentationMode.SINGLE_CONT;
    private PageViewMode mPageViewMode = PageViewMode.FIT_WIDTH;
    private double mZoom = 1.0;
    private double mMinZoom = 0;
    private double mMaxZoom = Double.MAX_VALUE;
    private boolean mPaused;
    private int mCurrentPage = 1;

    /** Told when the view starts and ends drawing the document. */
    public interface RenderingListener {
        void onRenderingStarted();

        void onRenderingFinished();
    }

    /** How pages follow each other. */
    public enum PagePresentationMode {
        /** One page wide, the pages scrolling on in one column. */
        SINGLE_CONT
    }

    /** How a page is fitted to the view. */
    public enum PageViewMode {
        FIT_WIDTH
    }

    /** How zoom limits are given. */
    public enum ZoomLimitMode {
        /** Relative to the zoom at which the page fits the view. */
        RELATIVE
    }

    public PDFViewCtrl(Context context) {
        super(context);
    }

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoc(PDFDoc doc) throws PDFNetException {
        mDoc = doc;
        invalidate();
    }

    public PDFDoc getDoc() {
        return mDoc;
    }

    /** Locks the document for reading; docUnlockRead lets it go. */
    public void docLockRead() throws PDFNetException {
        if (mDoc == null) {
            throw new PDFNetException("No document is shown");
        }
        mDoc.lockRead();
    }

    public void docUnlockRead() {
        if (mDoc != null) {
            mDoc.unlockRead();
        }
    }

    /** Shows the page with that number (from 1); false when the document has no such page. */
    public boolean setCurrentPage(int pageNumber) {
        try {
            if (mDoc == null || pageNumber < 1 || pageNumber > mDoc.getPageCount()) {
                return false;
            }
        } catch (PDFNetException e) {
            return false;
        }
        mCurrentPage = pageNumber;
        invalidate();
        return true;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setRenderingListener(RenderingListener listener) {
        mRenderingListener = listener;
    }

    public void setToolManager(ToolManager toolManager) {
        mToolManager = toolManager;
    }

    public void setPagePresentationMode(PagePresentationMode mode) {
        mPagePresentationMode = mode;
        invalidate();
    }

    public void setPageViewMode(PageViewMode mode) {
        mPageViewMode = mode;
        invalidate();
    }

    /** Thumbnails are drawn pages; this stand-in draws none to keep. */
    public void setupThumbnails(boolean useEmbedded, boolean generateAtRuntime,
            boolean useDiskCache, int thumbMaxSideLength, long maxAbsoluteCacheSize,
            double maxPercentageCacheSize) throws PDFNetException {
    }

    /** Shows a page in stages as it renders; the blank sheet has no stages. */
    public void setProgressiveRendering(boolean progressive) {
    }

    /** Keeps rendered pages for reuse; the blank sheet needs none. */
    public void setCaching(boolean enabled) {
    }

    public void setZoomLimits(ZoomLimitMode mode, double min, double max)
            throws PDFNetException {
        if (min > max) {
            throw new PDFNetException("The minimum zoom is above the maximum");
        }
        mMinZoom = min;
        mMaxZoom = max;
        setZoom(mZoom);
    }

    /** Sets the zoom, held within the limits; true when it changed. */
    public boolean setZoom(double zoom) {
        double held = Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
        boolean changed = held != mZoom;
        mZoom = held;
        if (changed) {
            invalidate();
        }
        return changed;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        invalidate();
    }

    /** Lets go of the document and the tools. */
    public void destroy() {
        mDoc = null;
        mToolManager = null;
        mRenderingListener = null;
    }

    /** Frees what the view keeps of drawn pages; the blank sheet keeps nothing. */
    public void purgeMemory() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDoc == null || mPaused) {
            return;
        }
        RenderingListener listener = mRenderingListener;
        if (listener != null) {
            listener.onRenderingStarted();
        }
        canvas.drawColor(Color.WHITE);
        if (mToolManager != null) {
            mToolManager.onDraw(canvas);
        }
        if (listener != null) {
            listener.onRenderingFinished();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDoc != null && mToolManager != null && mToolManager.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
