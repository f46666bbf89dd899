/*
 * Draws a short text label above a map element. The element's image position is mapped through the
 * matrix, the description is cut to at most 10 characters, and a red oval background is sized to
 * the text plus padding before the text is drawn over it. setVisible turns drawing on or off and
 * invalidates the host view so the change appears.
 */
package com.dralatix.core.view.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextPaint;

public class  InfoWindow {

    MapElement mAttached;
    TextPaint mTextPaint;
    float TEXT_SIZE = 85;
    int MAX_DESCRIPTION_LENGTH = 10;
    boolean mIsVisible = true;

    public InfoWindow(MapElement attached) {
        mAttached = attached;
        mTextPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG);
        mTextPaint.setTextSize(TEXT_SIZE);
    }

    public void draw(Matrix matrix, Canvas canvas) {
        if (!isVisible()) return;

        float[] point = {
                (float) mAttached.getX(),
                (float) mAttached.getY()
        };
        matrix.mapPoints(point);
      
        Rect bound = new Rect();
        String s = mAttached.getOptions().getDescription();
        // For example, the description "Main Auditorium" becomes "Main Audit".
        if (s.length() > MAX_DESCRIPTION_LENGTH)
            s = s.substring(0, MAX_DESCRIPTION_LENGTH);

        // The box is the text width plus 40 px and 85 + 25 = 110 px tall, centered horizontally on
        // the point with its bottom edge on it; text 160 px wide at point (500, 300) gives bounds
        // (400, 190, 600, 300) and a text baseline at (415, 275).
        int textWidth = (int)(mTextPaint.measureText(s) + 40);
        int textHeight = (int) TEXT_SIZE + 25;
        int newLeft = (int) (point[0] - textWidth / 2);
        int newTop = (int) (point[1] - textHeight);
       
        bound.set(newLeft, newTop, newLeft + textWidth, newTop + textHeight);
        
        Drawable background = getBackgroundDrawable();
        background.setBounds(bound);
        background.draw(canvas);
        canvas.drawText(s, bound.left + 15, bound.bottom - 25, mTextPaint);
    }

    private Drawable getBackgroundDrawable() {
    	
        OvalShape oval = new OvalShape();
        oval.resize(30, 20);
        ShapeDrawable sd = new ShapeDrawable(oval);
        sd.getPaint().setColor(Color.RED);
        sd.getPaint().setShadowLayer(20.0f, 10.0f, 10.0f, Color.GRAY);
        return sd;
    } 

    public boolean checkHit(double x, double y) {
        return false;
    }

    public void notifyClick() {
        
    }

    public boolean isVisible() {
        return mIsVisible;
    }
    
    public void setVisible(boolean isVisible) {
        mIsVisible = isVisible;
        // Relies on the attached element's host being set, since the redraw goes through that
        // view.
        mAttached.mHost.invalidate();
    }
    
}
