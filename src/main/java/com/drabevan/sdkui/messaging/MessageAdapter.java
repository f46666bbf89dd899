/*
 * Adapts one message board's posts to list rows, and holds the like state shown before the server
 * confirms it. Rows show the text, the sender when named, the like count and a like icon; the icon
 * combines the post's liked flag with two sets of post ids whose like or unlike is in flight. A
 * tap adds the id to a set and calls the discussion manager, and onPostUpdated or
 * onMessageLikeError remove it later. preDataSetChange records the list's scroll position and
 * boundary posts; postDataSetChange reports the new count to the listener and restores or resets
 * the scroll from that record.
 */
package com.drabevan.sdkui.messaging;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides access to a MessageBoard data set.
 */
public class MessageAdapter extends com.drabevan.reactor.api.managers.MessageBoardListAdapter {
    /**
     * Context used to inflate rows, load the like animations and convert dp to px.
     */
    private final Context context;
    private QMLumiConfiguration qmLumiConfiguration;
    /**
     * Receives the item count after each data set change; a null listener is tolerated because
     * postDataSetChange checks it.
     */
    MessageAdapterListener messageAdapterListener;

    /**
     * Set from outside; until it is set, preDataSetChange records nothing and postDataSetChange
     * skips scrolling.
     */
    private ListView messageListView;

    private List<MessageBoardPost>discussionMessages = new ArrayList<>();

    private Animation likeAnimation;
    /**
     * Ids of posts tapped to like or unlike whose confirming update has not arrived; getView draws
     * the icon from these until then.
     */
    private Set<Integer> messageLikesInProgress = new HashSet<Integer>();
    private Set<Integer> messageUnlikesInProgress = new HashSet<Integer>();

    /**
     * Snapshot taken by preDataSetChange and read by postDataSetChange: the item count, the first
     * visible row, its pixel offset from the top, and the first and last posts.
     */
    int startCount;
    int firstVisiblePosition;
    int topOffset;
    MessageBoardPost currentFirstPost;
    MessageBoardPost currentLastPost;

    /**
     * Initialize a new MessageAdapter instance.
     *  @param context      A reference to the current context, which will be used to inflate the layout file.
     * @param messageBoardId The id of the message board whose posts are being displayed
     * @param sortMode sort mode
     */
    public MessageAdapter(Context context, int messageBoardId, SORT_MODE sortMode, QMLumiConfiguration qmLumiConfiguration, MessageAdapterListener messageAdapterListener)
    {
        super(messageBoardId, sortMode);
        this.context = context;
        this.qmLumiConfiguration = qmLumiConfiguration;
        // messageBoardId is inherited from the base adapter and is set again here.
        this.messageBoardId = messageBoardId;
        this.messageAdapterListener = messageAdapterListener;
        likeAnimation = AnimationUtils.loadAnimation(context, R.anim.button_grow);
        likeAnimation.setRepeatMode(Animation.RESTART);
    }

    public void setMessageListView(ListView lv)
    {
        messageListView = lv;
    }

    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    public void onPostUpdated(MessageBoardPost mbp) {

        // A confirmed liked post ends any pending like; a confirmed unliked one ends any pending
        // unlike. For example, tapping unlike on post 7 puts 7 in the unlike set, and an update
        // with isLiked false removes it.
        if (mbp.isLiked()) {
            messageLikesInProgress.remove(mbp.getMessageBoardPostId());
        } else if (!mbp.isLiked()) {
            messageUnlikesInProgress.remove(mbp.getMessageBoardPostId());
        }
    }

    @Override
    protected void postsListChanged() {
    }

    public void onMessageLikeError(Integer messageId) {
        // A failed request clears both pending states for the post and redraws the visible rows,
        // so the icon shows the post's own liked flag again.
        messageLikesInProgress.remove(messageId);
        messageUnlikesInProgress.remove(messageId);
        messageListView.invalidateViews();
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself disabled, so the ListView treats no row as selectable; the like
        // button takes its own taps.
        return false;
    }

    @Override
    protected void preDataSetChange()
    {
        if (messageListView != null) {
            // The snapshot is taken only with a list view attached; with no items both boundary
            // posts are null, which makes postDataSetChange skip scrolling.
            startCount = this.getCount();
            firstVisiblePosition = messageListView.getFirstVisiblePosition();
            View v = messageListView.getChildAt(0);
            // Offset of the first visible row's top edge from the top of the list, or 0 when no
            // row is laid out.
            topOffset = (v == null) ? 0 : v.getTop();

            if (this.getCount() != 0)
            {
                currentFirstPost = this.getItem(0);
                currentLastPost = this.getItem(this.getCount()-1);
            }
            else
            {
                currentFirstPost = null;
                currentLastPost = null;
            }
        }
    }

    @Override
    protected void postDataSetChange()
    {
        if (messageAdapterListener != null)
        {
            messageAdapterListener.dataSetChanged(this.getCount());
        }

            // The scroll is adjusted only with a list view, items after the change, and boundary
            // posts saved from before it.
            if (messageListView != null && this.getCount() != 0 && currentFirstPost != null && currentLastPost != null) {

            MessageBoardPost newFirstPost = this.getItem(0);
            MessageBoardPost newLastPost = this.getItem(this.getCount() - 1);

            // Example: 20 items before, 23 after, first visible row 5; delta is 3 and the target
            // row becomes 8, which with the saved offset keeps the same post at the same height
            // when the three new posts were inserted above it.
            int delta = this.getCount() - startCount;

            int finalTopOffset = topOffset;
            int finalScrollIndex = firstVisiblePosition + delta;

            final int startScrollPosition = 1;

            // Position is restored when posts were removed, when posts were added but the last
            // post is unchanged (so they came in above), or when the list was at its top row.
            if (delta < 0 ||
                (delta > 0 && currentLastPost.getMessageBoardPostId().intValue() == newLastPost.getMessageBoardPostId().intValue()) ||
                firstVisiblePosition < startScrollPosition) {

                messageListView.setSelectionFromTop(finalScrollIndex, finalTopOffset);
            }

                // At the top row, a changed first post is scrolled to smoothly, while an unchanged
                // first post jumps straight to row 0.
                if (firstVisiblePosition < startScrollPosition) {

                if (currentFirstPost.getMessageBoardPostId().intValue() != newFirstPost.getMessageBoardPostId().intValue()) {

                    messageListView.smoothScrollToPosition(0);
                    }
                    else
                    {
                        // perhaps we can come up with a smooth animation, but smoothScrollToPosition seems to kill setSelection and most predefined animations are fairly elaborate
                    messageListView.setSelection(0);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final TextView messageContent, messageLikeCount, messageLikeText, messageSender;
        final ImageButton messageLikeButton;
        final LinearLayout messageLikeContainer;
        // A fresh row is inflated and its views cached in a ViewHolder tag; colors are set only
        // here, because recycled rows keep them.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.message_item, parent, false);

            messageContent = (TextView) rowView.findViewById(R.id.message_content);
            messageSender = (TextView) rowView.findViewById(R.id.message_sender);
            messageLikeCount = (TextView) rowView.findViewById(R.id.message_like_count);
            messageLikeText = (TextView) rowView.findViewById(R.id.message_like_text);
            messageLikeContainer = (LinearLayout) rowView.findViewById(R.id.message_like_container);
            messageLikeButton = (ImageButton) rowView.findViewById(R.id.message_like_button);

            final ViewHolder viewHolder = new ViewHolder(messageContent, messageSender, messageLikeCount, messageLikeText, messageLikeContainer, messageLikeButton);
            rowView.setTag(viewHolder);

            messageContent.setTextColor(qmLumiConfiguration.getPrimaryColor());
            messageLikeCount.setTextColor(qmLumiConfiguration.getPrimaryColor());
            messageSender.setTextColor(qmLumiConfiguration.getPrimaryColor());

            rowView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());

        } else {
            final ViewHolder viewHolder = (ViewHolder) rowView.getTag();
            messageContent = viewHolder.messageContent;
            messageLikeCount = viewHolder.messageLikeCount;
            messageLikeText = viewHolder.messageLikeText;
            messageLikeContainer = viewHolder.messageLikeContainer;
            messageSender = viewHolder.messageSender;
            messageLikeButton = viewHolder.messageLikeButton;
        }

        final MessageBoardPost message = this.getItem(position);
        messageContent.setText(message.getText());

        // The sender name shows only for non-anonymous posts with a non-empty name; otherwise the
        // sender line is hidden and the content gets 16 dp of top padding in its place.
        if (!message.isAnonymous() && message.getSenderName() != null && !message.getSenderName().equals("")) {

            messageSender.setText(message.getSenderName());
            messageSender.setVisibility(View.VISIBLE);
            messageContent.setPadding(messageContent.getPaddingLeft(), 0, messageContent.getPaddingRight(), messageContent.getPaddingBottom());

        } else {
            messageSender.setVisibility(View.GONE);
            messageContent.setPadding(messageContent.getPaddingLeft(), getDpInPx(context, 16), messageContent.getPaddingRight(), messageContent.getPaddingBottom());
        }

        // A null like total is shown as (0).
        Integer messageLikes = message.getTotalLikes();
        if (messageLikes != null) {
            messageLikeCount.setText("(" + messageLikes.toString() + ")");
        } else {
            messageLikeCount.setText("(0)");
        }
        // The icon is reset first because a recycled row can still carry the selected image from
        // another post.
        messageLikeButton.setImageResource(R.drawable.icon_lumi_like);
        // Selected when the post is liked or a like is pending, unless an unlike is pending; for
        // example, a liked post whose id is in the unlike set shows unselected.
        if ((message.isLiked() || messageLikesInProgress.contains(message.getMessageBoardPostId())) && !messageUnlikesInProgress.contains(message.getMessageBoardPostId())) {
            messageLikeButton.setImageResource(R.drawable.icon_lumi_like_selected);
        }
        QMLumiConfiguration.styleImageView(messageLikeButton, qmLumiConfiguration.getPrimaryColor());
        // A new listener on every bind ties the button to the post now at this position.
        messageLikeButton.setOnClickListener(getMessageLikeOnClickListener(message));

        return rowView;
    }

    private View.OnClickListener getMessageLikeOnClickListener (final MessageBoardPost message) {

        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // so as to avoid double clicking issues
                view.setEnabled(false);

                // The branch follows the post's liked flag at tap time, not the pending sets.
                if (!message.isLiked()) {

                    Animation likeAnim = AnimationUtils.loadAnimation(context, R.anim.button_grow);
                    likeAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // For a like, the button is enabled again when the grow animation
                            // ends.
                            view.setEnabled(true);
                            view.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The id goes into the pending set before the request, so the redraw already
                    // shows the liked icon.
                    messageLikesInProgress.add(message.getMessageBoardPostId());
                    messageListView.invalidateViews();
                    view.setAnimation(likeAnim);
                    // No callback is passed, so the pending state is cleared only by onPostUpdated
                    // or onMessageLikeError.
                    ReactorAPI.instance().getDiscussionManager().likePost(message.getMessageBoardPostId(), null);
                } else {
                    messageUnlikesInProgress.add(message.getMessageBoardPostId());
                    messageListView.invalidateViews();
                    ReactorAPI.instance().getDiscussionManager().unlikePost(message.getMessageBoardPostId(), null);
                    // An unlike has no animation, so the button is re-enabled after 750 ms through
                    // a Handler on the thread that handled the click.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (view != null) {
                                    view.setEnabled(true);
                                }
                            } catch (Exception e) {
                                Log.d("MessageAdapter","View already gone, ignoring enable");
                            }
                        }
                    }, 750);
                }
            }
        };
    }

    public static int getDpInPx(final Context context, final int dp) {
        // Rounds to the nearest pixel: 16 dp at density 1.33 gives 21.28, plus 0.5 is 21.78,
        // truncated to 21.
        final float scale = context.getResources().getDisplayMetrics().density;
        final int padding_in_px = (int) (dp * scale + 0.5f);
        return padding_in_px;
    }

    /**
     * Cached child views of one row, stored as the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public final TextView messageContent, messageSender;
        public final TextView messageLikeCount, messageLikeText;
        public final LinearLayout messageLikeContainer;
        public final ImageButton messageLikeButton;

        public ViewHolder(TextView messageContent, TextView messageSender, TextView messageLikeCount, TextView messageLikeText, LinearLayout messageLikeContainer, ImageButton messageLikeButton) {
            this.messageContent = messageContent;
            this.messageSender = messageSender;
            this.messageLikeCount = messageLikeCount;
            this.messageLikeText = messageLikeText;
            this.messageLikeContainer = messageLikeContainer;
            this.messageLikeButton = messageLikeButton;
        }
    }
}
