/*
 * Gives callers an instance to hold for color and drawable work. Each method forwards to the
 * static helpers in BitmapDrawableUtility or DrawableUtility.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatix.core.QMContext;

public class QMGraphicsHelper
{
    public int getComplementaryColor(int color)
    {
        // Returns the color BitmapDrawableUtility uses for a pressed state.
        return BitmapDrawableUtility.getPressedColor(color);
    }

    public Drawable getDrawable(Context context, String resourceIdUrl, QMContext qmContext)
    {
        return DrawableUtility.getDrawable(context, resourceIdUrl, qmContext);
    }

    /**
     * Returns the same Drawable object it was given, after BitmapDrawableUtility.styleDrawable has
     * been applied to it.
     */
    public Drawable styleDrawable(Drawable drawable, int colorToApply)
    {
        BitmapDrawableUtility.styleDrawable(drawable, colorToApply);
        return drawable;
    }
}
