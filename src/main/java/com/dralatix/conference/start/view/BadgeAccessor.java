/*
 * Builds a hidden, outlined circular TextView badge for one target view and switches it on and
 * off. Text and visibility change independently, so setBadgeText may come before or after
 * showBadge. hideBadge only hides the badge and leaves it attached to the target's parent, ready
 * for the next showBadge.
 */
package com.dralatix.conference.start.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a notification badge (a short text such as a count) next to a component's icon; the
 * component updates it through QMNotificationProvider.getBadgeAccessor without rebuilding the
 * icon. The badge view is added to the icon's parent the first time it is shown.
 */
public class BadgeAccessor {

    private final View mTarget;
    /**
     * Created once per accessor and reused, so the same badge instance is added to the layout at
     * most once.
     */
    private final TextView mBadgeView;

    public BadgeAccessor(Context context, View target, int color) {
        mTarget = target;
        mBadgeView = new TextView(context);
        mBadgeView.setTextColor(color);
        mBadgeView.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        // The stroke uses the text color and no fill is set, so the badge is a ring around its
        // text.
        background.setStroke(2, color);
        mBadgeView.setBackgroundDrawable(background);
        // Starts GONE and detached, so an accessor that never calls showBadge adds nothing to the
        // layout.
        mBadgeView.setVisibility(View.GONE);
    }

    public void setBadgeText(String badgeText) {
        mBadgeView.setText(badgeText);
    }

    public void showBadge() {
        // Attaches only when the badge has no parent yet and the target sits in a ViewGroup; this
        // makes repeated showBadge calls skip addView, which throws for a view that already has a
        // parent. If the target has no parent yet, the badge just turns visible while detached and
        // attaches on a later call.
        if (mBadgeView.getParent() == null && mTarget.getParent() instanceof ViewGroup) {
            ((ViewGroup) mTarget.getParent()).addView(mBadgeView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mBadgeView.setVisibility(View.VISIBLE);
    }

    public void hideBadge() {
        mBadgeView.setVisibility(View.GONE);
    }
}
