/*
 * Binds a list of push messages to RecyclerView rows: onCreateViewHolder inflates a styled,
 * clickable row, and onBindViewHolder fills it with an icon chosen by message type, the event
 * name, a relative timestamp, sender, title and body, all sized and coloured from the event's
 * style sheet. Each bound row carries its message as the root view's tag, and the shared click
 * listener reads that tag to either start the message's intent directly or pass the message's app
 * id to the hosting activity. sortData reorders the same list object the adapter was given, so the
 * caller's list changes too.
 */
package com.dralatix.conference.pushmessaging.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PushMessageAdapter extends RecyclerView.Adapter<PushMessageAdapter.PushMessageViewHolder> {

    /**
     * Orders two messages by calling compareTo on their timestamps; sortData uses it reversed, so
     * the greatest timestamp comes first.
     */
    private Comparator<QMPushMessage> mPushComparator = new Comparator<QMPushMessage>() {
        @Override
        public int compare(QMPushMessage push, QMPushMessage push2) {
            return push.getTimestamp().compareTo(push2.getTimestamp());
        }
    };

    /**
     * Held by reference, not copied, so sortData and any outside change to this list act on the
     * same data the adapter shows.
     */
    private List<QMPushMessage> mPushMessageList;
    private QMQuickEvent mQuickEvent;
    private Fragment mListFragment;

    /**
     * All three arguments are required; a null for any of them throws IllegalArgumentException
     * after the fields have already been assigned.
     */
    public PushMessageAdapter(Fragment listFragment, QMQuickEvent qmquickEvent, List<QMPushMessage> pushMessageList) {
        mListFragment = listFragment;
        mQuickEvent = qmquickEvent;
        mPushMessageList = pushMessageList;
        if (mListFragment == null || mQuickEvent == null || mPushMessageList == null) {
            throw new IllegalArgumentException("missing necessary constructor argument");
        }
    }

    /**
     * Sorts in place, newest first. It does not call notifyDataSetChanged, so rows already on
     * screen keep their old order until the caller refreshes the adapter.
     */
    public void sortData() {
        Collections.sort(mPushMessageList, Collections.reverseOrder(mPushComparator));
    }

    @Override
    public int getItemCount() {
        return mPushMessageList == null ? 0 : mPushMessageList.size();
    }

    /**
     * Runs once per new row: every row gets the same click listener, and the fragment registers
     * each row for its context menu.
     */
    @Override
    public PushMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item_view, parent, false);
        view.setBackgroundResource(
                mQuickEvent.getStyleSheet().getWidgetBackground(WidgetBackgroundRoundedType.none, true));
        view.setOnClickListener(mItemClickListener);
        mListFragment.registerForContextMenu(view);
        return new PushMessageViewHolder(view);
    }

    /**
     * Fills a possibly recycled row, so every view whose content depends on the message is set or
     * hidden on every bind.
     */
    @Override
    public void onBindViewHolder(PushMessageViewHolder holder, int position) {
        QMPushMessage pushMessage = mPushMessageList.get(position);
        QMStyleSheet styleSheet = mQuickEvent.getStyleSheet();
        // Clear text left over from a recycled view so the message body is filled in below
        holder.tv_body.setText(null);
        // Picks the icon by type. A type that matches no case leaves whatever drawable the row
        // already had.
        switch (pushMessage.getType()) {
            case QMPushMessagingComponent.TYPE_PUSH:
                holder.iv_icon.setImageResource(R.drawable.icon_push_notification);
                break;
            case QMPushMessagingComponent.TYPE_SESSION_REMINDER:
                holder.iv_icon.setImageResource(R.drawable.icon_session_reminder);
                break;
            case QMPushMessagingComponent.TYPE_BEACON:
            case QMPushMessagingComponent.TYPE_DOCUMENT:
            case QMPushMessagingComponent.TYPE_INFOBOOTH:
            case QMPushMessagingComponent.TYPE_SESSION_CHECK_IN:
            case QMPushMessagingComponent.TYPE_VIDEO:
                // For these five types the secondary message goes into the body first; the empty
                // check further down falls back to the main message only when this text is empty.
                holder.tv_body.setText(pushMessage.getSecondaryMessage());
                holder.iv_icon.setImageResource(R.drawable.icon_beacon);
                break;
            case QMPushMessagingComponent.TYPE_IN_APP_MESSAGE:
                holder.iv_icon.setImageResource(R.drawable.icon_in_app_message);
                break;
            case QMPushMessagingComponent.TYPE_QUICK_MEETING:
                holder.iv_icon.setImageResource(R.drawable.icon_session_reminder);
                break;
        }

        // With a current event set, the event name is hidden and the icon is tinted only for
        // non-transparent themes; with no current event, the event name is shown and the icon is
        // always tinted.
        if (mQuickEvent.getQMUserManager().getMultiEventManager().getCurrentQuickEvent() != null) {
            holder.tv_event_name.setVisibility(View.GONE);
            if (!styleSheet.isThemeTransparent()) {
                Drawable iconDrawable = holder.iv_icon.getDrawable();
                // mutate() gives this row its own drawable state, so tinting it does not change
                // other views that share the same icon resource.
                Drawable mutableIconDrawable = iconDrawable.mutate();
                BitmapDrawableUtility.styleDrawable(mutableIconDrawable, styleSheet.getBodyTextColor());
            }
        } else {
            Drawable iconDrawable = holder.iv_icon.getDrawable();
            Drawable mutableIconDrawable = iconDrawable.mutate();
            BitmapDrawableUtility.styleDrawable(mutableIconDrawable, styleSheet.getBodyTextColor());

            holder.tv_event_name.setVisibility(View.VISIBLE);
            holder.tv_event_name.setText(pushMessage.getEventName());
            holder.tv_event_name.setTextSize(styleSheet.getCardSecondaryTextSize());
            holder.tv_event_name.setTextColor(styleSheet.getTitleColor());
        }

        // The stored timestamp is divided by 1000 before formatting, e.g. 1500000000000 becomes
        // 1500000000.
        holder.tv_timestamp.setText(DateTimeExtensions.showDelayedTimeFromDateTime(mListFragment.getActivity(), Long.valueOf(pushMessage.getTimestamp()) / 1000));
        holder.tv_timestamp.setTextSize(styleSheet.getCardTimeTextSize());
        holder.tv_timestamp.setTextColor(styleSheet.getBodyTextColor());

        // An empty sender hides the view; a non-empty one sets text and style and makes it visible
        // again, which matters for recycled rows.
        if (TextUtility.isEmpty(pushMessage.getSenderName())) {
            holder.tv_sender.setVisibility(View.GONE);
        } else {
            holder.tv_sender.setText(pushMessage.getSenderName());
            holder.tv_sender.setTextSize(styleSheet.getCardSecondaryTextSize());
            holder.tv_sender.setTextColor(styleSheet.getBodyTextColor());
            holder.tv_sender.setVisibility(View.VISIBLE);
        }

        if (TextUtility.isEmpty(pushMessage.getTitle())) {
            holder.tv_title.setVisibility(View.GONE);
        } else {
            holder.tv_title.setText(pushMessage.getTitle());
            holder.tv_title.setTextSize(styleSheet.getCardSecondaryTextSize());
            holder.tv_title.setTextColor(styleSheet.getBodyTextColor());
            holder.tv_title.setVisibility(View.VISIBLE);
        }

        // Empty here means the switch did not set a secondary message or it was empty, e.g. a
        // TYPE_VIDEO message with no secondary text shows its main message.
        if (TextUtility.isEmpty(holder.tv_body.getText())) {
            holder.tv_body.setText(pushMessage.getMessage());
        }
        holder.tv_body.setTextSize(styleSheet.getCardSecondaryTextSize());
        holder.tv_body.setTextColor(styleSheet.getBodyTextColor());
        // The click listener depends on this tag to find which message was tapped.
        holder.root.setTag(pushMessage);
    }

    /**
     * Looks up the row's child views once at creation so binding does not search the layout again.
     */
    static class PushMessageViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView tv_event_name, tv_timestamp, tv_sender, tv_title, tv_body;
        ImageView iv_icon;

        private PushMessageViewHolder(View view) {
            super(view);
            root = view;
            tv_event_name = (TextView) view.findViewById(R.id.tv_event_name);
            tv_timestamp = (TextView) view.findViewById(R.id.tv_timestamp);
            tv_sender = (TextView) view.findViewById(R.id.tv_sender);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_body = (TextView) view.findViewById(R.id.tv_body);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Ignores clicks on views whose tag is not a QMPushMessage.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null && view.getTag() instanceof QMPushMessage) {
                QMPushMessage message = (QMPushMessage) view.getTag();
                Intent intent = ActivityUtility.getIntentFromQPPushMessage(mListFragment.getActivity(), message);
                QMQuickEvent currentQuickEvent =
                        mQuickEvent.getQMUserManager().getMultiEventManager().getCurrentQuickEvent();
                // The intent is started directly only when one exists and a current event is set;
                // otherwise the choice is passed to the hosting activity if it implements
                // PushMessageClickListener.
                if (intent != null && currentQuickEvent != null) {
                    mListFragment.getActivity().startActivity(intent);
                } else if (mListFragment.getActivity() instanceof PushMessageClickListener) {
                    // Maps the message's uuid to an app id through the container component; the
                    // intent passed on may be null.
                    QMContainerComponent containerComponent = (QMContainerComponent) mQuickEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
                    String appId = containerComponent.getAppIdFromUUID(message.getUuid());
                    PushMessageClickListener clickListener = (PushMessageClickListener) mListFragment.getActivity();
                    clickListener.onPushMessageClicked(appId, intent);
                }
            }
        }
    };

    /**
     * Implemented by the hosting activity; the first argument receives the app id resolved from
     * the message's uuid.
     */
    public interface PushMessageClickListener {
        void onPushMessageClicked(String eventId, Intent intent);
    }
}
