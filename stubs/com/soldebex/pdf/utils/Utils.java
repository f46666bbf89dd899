/*
 * Stand-in for com.soldebex.pdf.utils.Utils of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves.
 */
package com.soldebex.pdf.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

/** General helpers of the SDK. */
public class Utils {
    private Utils() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * The drawable tinted with the colour, at half its alpha while pressed or disabled. Throws
     * Resources.NotFoundException for an id that names no drawable.
     */
    public static Drawable createImageDrawableSelector(Context context, int drawableId, int color) {
        Drawable normal = ContextCompat.getDrawable(context, drawableId).mutate();
        normal.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        Drawable dimmed = ContextCompat.getDrawable(context, drawableId).mutate();
        dimmed.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        dimmed.setAlpha(128);
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}, dimmed);
        selector.addState(new int[] {-android.R.attr.state_enabled}, dimmed);
        selector.addState(new int[] {}, normal);
        return selector;
    }
}
