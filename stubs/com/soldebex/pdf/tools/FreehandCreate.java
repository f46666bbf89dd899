/*
 * Stand-in for com.soldebex.pdf.tools.FreehandCreate of the Soldebex PDF SDK, a commercial PDF
 * viewing and annotation SDK that no registry serves. It draws strokes by touch over the view's
 * page; committing makes an Ink annotation of them on the view's current page (see
 * com.soldebex.pdf.Annot).
 * Points are kept in view coordinates.
 */
package com.soldebex.pdf.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.annots.Ink;

import java.util.ArrayList;
import java.util.List;

/** The freehand (ink) drawing tool. */
public class FreehandCreate extends Tool {
    private final List<List<PointF>> mStrokes = new ArrayList<>();
    private List<PointF> mCurrentStroke;
    private boolean mMultiStrokeMode;
    private OnFreehandStateUpdateListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Told when the strokes not yet committed change. */
    public interface OnFreehandStateUpdateListener {
        void onUpdateFreehandStateButtons();
    }

    public FreehandCreate(ToolManager toolManager) {
        super(toolManager, ToolManager.ToolMode.INK_CREATE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(3);
    }

    /**
     * In multi-stroke mode the strokes wait for commitAnnotation; otherwise each stroke is
     * committed as it ends.
     */
    public void setMultiStrokeMode(boolean multiStrokeMode) {
        mMultiStrokeMode = multiStrokeMode;
    }

    public void setListener(OnFreehandStateUpdateListener listener) {
        mListener = listener;
    }

    /** True while there are strokes not yet committed. */
    public boolean canUndoStroke() {
        return !mStrokes.isEmpty();
    }

    /** Makes one Ink annotation of the strokes not yet committed; nothing when there are none. */
    public void commitAnnotation() {
        PDFDoc doc = mToolManager.getPDFViewCtrl().getDoc();
        if (mStrokes.isEmpty() || doc == null) {
            return;
        }
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (List<PointF> stroke : mStrokes) {
            for (PointF point : stroke) {
                left = Math.min(left, point.x);
                top = Math.min(top, point.y);
                right = Math.max(right, point.x);
                bottom = Math.max(bottom, point.y);
            }
        }
        Ink ink = Ink.create(doc, new Rect(left, top, right, bottom));
        for (List<PointF> stroke : mStrokes) {
            ink.addPath(stroke);
        }
        try {
            doc.getPage(mToolManager.getPDFViewCtrl().getCurrentPage()).annotPushBack(ink);
        } catch (PDFNetException e) {
            // A document without pages keeps the strokes as an annotation on no page.
        }
        mStrokes.clear();
        mToolManager.getPDFViewCtrl().invalidate();
    }

    @Override
    boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentStroke = new ArrayList<>();
                mCurrentStroke.add(new PointF(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentStroke != null) {
                    mCurrentStroke.add(new PointF(event.getX(), event.getY()));
                    mToolManager.getPDFViewCtrl().invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mCurrentStroke != null) {
                    mCurrentStroke.add(new PointF(event.getX(), event.getY()));
                    mStrokes.add(mCurrentStroke);
                    mCurrentStroke = null;
                    if (mListener != null) {
                        mListener.onUpdateFreehandStateButtons();
                    }
                    if (!mMultiStrokeMode) {
                        commitAnnotation();
                    }
                    mToolManager.getPDFViewCtrl().invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mCurrentStroke = null;
                mToolManager.getPDFViewCtrl().invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    void onDraw(Canvas canvas) {
        for (List<PointF> stroke : mStrokes) {
            drawStroke(canvas, stroke);
        }
        if (mCurrentStroke != null) {
            drawStroke(canvas, mCurrentStroke);
        }
    }

    private void drawStroke(Canvas canvas, List<PointF> stroke) {
        Path path = new Path();
        path.moveTo(stroke.get(0).x, stroke.get(0).y);
        for (int i = 1; i < stroke.size(); i++) {
            path.lineTo(stroke.get(i).x, stroke.get(i).y);
        }
        canvas.drawPath(path, mPaint);
    }
}
