/*
 * Stand-in for android.databinding.DynamicUtil of the data-binding library, which the served
 * library 1.3.1 lacks (later versions have it): the static helpers that generated binding classes
 * call.
 */
package android.databinding;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/** Helpers of generated binding classes. */
public class DynamicUtil {
    /** The drawable of that resource id, themed by the view's context. */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawableFromResource(View root, int resourceId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return root.getContext().getDrawable(resourceId);
        } else {
            return root.getResources().getDrawable(resourceId);
        }
    }
}
