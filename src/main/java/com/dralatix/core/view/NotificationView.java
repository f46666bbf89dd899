package com.dralatix.core.view;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.dralatix.conference13.R;
import com.dralatix.utility.TextUtility;

/***
 * The standard notification view typically features a customizable title and
 * message. It is possible to remove the title or message.
 *
 */
public class NotificationView {

    /***
     * This notification view provides up to three optional buttons for
     * allowing the user to cause the notification card to close and in
     * the process take some action.
     *
     */
    public static class BigBuilder extends Builder {

        public BigBuilder(Context context) {
            super(context, R.layout.notification_extra);

            // Every optional action starts hidden, and the divider too, so a card with no actions
            // shows no empty button row.
            view.setViewVisibility(R.id.notification_action_divider, View.GONE);
            view.setViewVisibility(R.id.notification_action_negative, View.GONE);
            view.setViewVisibility(R.id.notification_action_ignore, View.GONE);
            view.setViewVisibility(R.id.notification_action_positive, View.GONE);
        }

        /**
         * Lets subclasses supply their own layout, which must contain the same divider and action
         * view ids this class hides and shows.
         */
        protected BigBuilder(Context context, int layout) {
            super(context, layout);

            view.setViewVisibility(R.id.notification_action_divider, View.GONE);
            view.setViewVisibility(R.id.notification_action_negative, View.GONE);
            view.setViewVisibility(R.id.notification_action_ignore, View.GONE);
            view.setViewVisibility(R.id.notification_action_positive, View.GONE);
        }

        /***
         * Provides the ability to configure a pending intent for the positive
         * action button. If only how the click affects the card UI should be
         * set then the pending intent can be null.
         * @param positiveActionPendingIntent The pending intent to run when
         *                                    the button is clicked. Can be
         *                                    null.
         * @param label The text to set on the action button.
         * @return The builder for setter chaining.
         */
        public BigBuilder setPositiveAction(PendingIntent positiveActionPendingIntent, CharSequence label) {
            // Any one configured action makes the divider visible; it stays hidden only when no
            // action setter is called.
            view.setViewVisibility(R.id.notification_action_divider, View.VISIBLE);
            view.setViewVisibility(R.id.notification_action_positive, View.VISIBLE);
            view.setTextViewText(R.id.notification_action_positive, label);
            // A null intent leaves the button visible but with no click intent set by this
            // builder.
            if (positiveActionPendingIntent != null) {
                view.setOnClickPendingIntent(R.id.notification_action_positive, positiveActionPendingIntent);
            }
            return this;
        }

        /***
         * Provides the ability to configure a pending intent for the negative
         * action button. If only how the click affects the card UI should be
         * set then the pending intent can be null.
         * @param negativeActionPendingIntent The pending intent to run when
         *                                    the button is clicked. Can be
         *                                    null.
         * @param label The text to set on the action button.
         * @return The builder for setter chaining.
         */
        public BigBuilder setNegativeAction(PendingIntent negativeActionPendingIntent, CharSequence label) {
            // Same rules as the positive action: reveal the divider, set the label, and only
            // attach the intent when it is non-null.
            view.setViewVisibility(R.id.notification_action_divider, View.VISIBLE);
            view.setTextViewText(R.id.notification_action_negative, label);
            view.setViewVisibility(R.id.notification_action_negative, View.VISIBLE);

            if (negativeActionPendingIntent != null) {
                view.setOnClickPendingIntent(R.id.notification_action_negative, negativeActionPendingIntent);
            }
            return this;
        }

        /***
         * Provides the ability to configure a pending intent for the ignore
         * action button. If only how the click affects the card UI should be
         * set then the pending intent can be null.
         * @param ignoreActionPendingIntent The pending intent to run when
         *                                    the button is clicked. Can be
         *                                    null.
         * @param label The text to set on the action button.
         * @return The builder for setter chaining.
         */
        public BigBuilder setIgnoreAction(PendingIntent ignoreActionPendingIntent, CharSequence label) {
            // Same rules as the other actions; the divider is shared, so calling any setter shows
            // it.
            view.setViewVisibility(R.id.notification_action_divider, View.VISIBLE);

            view.setTextViewText(R.id.notification_action_ignore, label);
            view.setViewVisibility(R.id.notification_action_ignore, View.VISIBLE);

            if (ignoreActionPendingIntent != null) {
                view.setOnClickPendingIntent(R.id.notification_action_ignore, ignoreActionPendingIntent);
            }
            return this;
        }
    }

    /**
     * Uses the heads-up layout. The three buttons are hidden again here, while the divider keeps
     * the visibility set in the BigBuilder constructor.
     */
    public static class HeadsUpBuilder extends BigBuilder {

        public HeadsUpBuilder(Context context) {
            super(context, R.layout.notification_headsup);

            view.setViewVisibility(R.id.notification_action_negative, View.GONE);
            view.setViewVisibility(R.id.notification_action_ignore, View.GONE);
            view.setViewVisibility(R.id.notification_action_positive, View.GONE);
        }
    }

    /***
     * The standard notification view mechanism.
     *
     */
    public static class Builder {

        /**
         * Each builder holds one RemoteViews, and every setter changes that same object.
         */
        protected RemoteViews view;

        /**
         * Title and message start hidden, so an unset field takes no space; setTitle and
         * setMessage reveal them.
         */
        protected Builder(Context context, int layout) {
            view = new RemoteViews(context.getPackageName(), layout);
            view.setViewVisibility(R.id.notification_title, View.GONE);
            view.setViewVisibility(R.id.notification_message, View.GONE);
            view.setImageViewResource(R.id.notification_icon, R.drawable.icon_notification);
        }

        /**
         * Unlike the protected constructor, this one leaves the visibility of the title, message
         * and icon as the layout defines them.
         */
        public Builder(Context context) {
            view = new RemoteViews(context.getPackageName(), R.layout.notification);
        }
        /***
         * Sets the title for this notification view. If the provided title is
         * empty or only whitespace then the title is hidden.
         * @param title The string value by which to set the title.
         * @return The builder for setter chaining.
         */
        public Builder setTitle(CharSequence title) {
            // Blank text hides the view instead of showing an empty line; the text set earlier
            // stays in the view but is hidden.
            if (TextUtility.isEmptyOrWhiteSpace(title)) {
                view.setViewVisibility(R.id.notification_title, View.GONE);
            } else {
                view.setTextViewText(R.id.notification_title, title);
                view.setViewVisibility(R.id.notification_title, View.VISIBLE);
            }
            return this;
        }

        /***
         * Sets the message for this notification view. If the provided message
         * is empty or only whitespace then the message is hidden.
         * @param message The string value by which to set the message.
         * @return The builder for setter chaining.
         */
        public Builder setMessage(CharSequence message) {
            // Same hiding rule as setTitle, applied to the message view.
            if (TextUtility.isEmptyOrWhiteSpace(message)) {
                view.setViewVisibility(R.id.notification_message, View.GONE);
            } else {
                view.setTextViewText(R.id.notification_message, message);
                view.setViewVisibility(R.id.notification_message, View.VISIBLE);
            }
            return this;
        }

        /***
         * Builds this notification view and returns the remote views to be
         * added to the notification.
         * @return The remote view that can be used to generate a notification.
         */
        public RemoteViews build() {
            // Returns the live RemoteViews rather than a copy, so setters called after build also
            // change the returned view.
            return view;
        }
    }
}
