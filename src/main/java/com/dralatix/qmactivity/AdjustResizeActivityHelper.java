package com.dralatix.qmactivity;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the activity's first content child sized to the area left visible by the soft keyboard, so
 * layouts resize even where the window does not do it on its own.
 */
public class AdjustResizeActivityHelper {

    /**
     * Only one helper is live at a time; setting a listener for another activity drops this
     * reference, not the listener on the old activity's view.
     */
    private static AdjustResizeActivityHelper adjustResizeActivity;
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    /**
     * Call to assign layout change listener to given activity.
     *
     * @param activity - activity to assign to
     */
    public static void setListener(Activity activity) {

        // remove old listener
        removeListener(activity);
        adjustResizeActivity = new AdjustResizeActivityHelper(activity);
    }

    /**
     * Call to unassign layout change listener from given activity.
     *
     * @param activity - activity to unassign from
     */
    public static void removeListener(Activity activity) {

        // The listener was added on the content child's tree observer, so removal here only
        // succeeds while both views share the same observer.
        if (adjustResizeActivity != null) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            content.getViewTreeObserver().removeOnGlobalLayoutListener(adjustResizeActivity.listener);
            adjustResizeActivity = null;
        }
    }

    /**
     * Call to adjust parent content to soft keyboard.
     */
    private AdjustResizeActivityHelper(Activity activity) {

        // If content has no child, the listener is never added and frameLayoutParams stays null.
        final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                View childOfContent = content.getChildAt(0);
                int usableHeightNow = computeUsableHeight(childOfContent);
                // Layout passes fire often; comparing with the last height skips work and avoids
                // an endless requestLayout loop.
                if (usableHeightNow != usableHeightPrevious) {
                    // Root view height stands in for the full height without the keyboard.
                    int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
                    int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                    // A drop of more than a quarter counts as a keyboard; for example, root 2000
                    // and visible 1400 gives a difference of 600, above 500, so the height becomes
                    // 1400.
                    if (heightDifference > (usableHeightSansKeyboard / 4)) {
                        // keyboard probably just became visible
                        frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                    } else {
                        // keyboard probably just became hidden
                        frameLayoutParams.height = usableHeightSansKeyboard;
                    }
                    // set application frame to resize with keyboard visibility changes
                    childOfContent.requestLayout();
                    usableHeightPrevious = usableHeightNow;
                }
            }
        };
        //assign new listener
        if (content.getChildCount() > 0) {
            View childOfContent = content.getChildAt(0);
            childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        }
    }

    /**
     * Height of the window area not covered by system decorations or the keyboard.
     */
    private int computeUsableHeight(View childOfContent) {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
