/*
 * Renders one speakout post as a list row with four text views, an avatar and like, comment and
 * flag actions. setDataMapper puts in the relative modified time, the post content, and either the
 * author's name and photo or an anonymous label, as the speakouts component decides. bindView sets
 * the social status on the binding (only when social features are enabled), along with visibility
 * values, and stores the view holder so a later report can refresh the row. The public click
 * handlers like or unlike the post, or open the likes and comments screens. The author gets an
 * overflow menu whose delete removes the speakout remotely, then locally, then posts a
 * QMDeleteItemEvent.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference.social.binding.QMSpeakOutSocialStatusBinding;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.adapter.QMSpeakOutRecyclerViewCursorAdapter;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference13.BR;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDataMapperException;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmactivity.events.QMDeleteItemEvent;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.HashtagUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSpeakOutWidget extends QMStandardRowWidget<QMSpeakOut> implements QMRowWidgetInterface<QMSpeakOut> {

    /**
     * Menu item id added in onClickRightOverflowMenu and matched in its click listener.
     */
    private static final int REMOVE_SPEAKOUT_ID = 1;

    /**
     * The view fields below are looked up in createView and stay null until it has run, so
     * styleView and the click handlers depend on createView coming first.
     */
    protected ImageView mCommentButton;
    protected TextView mCommentLabel;
    protected ImageView mFlagButton;
    protected ImageView mLikeButton;
    protected TextView mLikeLabel;

    protected ViewGroup mSocialActions;

    /**
     * Built in both constructors with the report callback, so a successful report updates the flag
     * icon and this row.
     */
    protected SocialMenuHelper mSocialMenuHelper;
    /**
     * Assigned only in bindView when social features are enabled.
     */
    protected QMSocialStatusObject mSocialStatusObject;
    protected QMSpeakOutSocialStatusBinding mSocialStatusBinding;

    protected QMSpeakoutsComponent mSpeakoutsComponent;
    QMQuickEvent mQuickEvent;
    Localer mLocaler;

    private QMSocialComponent mSocialComponent;
    /**
     * Set only by the adapter constructor; used to refresh this row after a report succeeds.
     */
    private QMSpeakOutRecyclerViewCursorAdapter mAdapter;
    private MyFlaggedContentDAO mFlaggedContentDAO;
    /**
     * Set from bindView through setViewHolder.
     */
    private QMSpeakOutRecyclerViewCursorAdapter.QMSpeakOutsViewHolder mViewHolder;

    /**
     * Takes the speakout directly and leaves mAdapter null.
     */
    public QMSpeakOutWidget(Context context, QMContext qmContext, QMQuickEvent qmQuickEvent, QMStyleSheet styleSheet, QPicQMContext qPic, QMSpeakOut data, QMSpeakoutsComponent speakoutsComponent) {
        super(context, qmContext, styleSheet, qPic, data);
        mQuickEvent = qmQuickEvent;
        mLocaler = qmQuickEvent.getLocaler();
        mSpeakoutsComponent = speakoutsComponent;
        mFlaggedContentDAO = mSpeakoutsComponent.getMyFlaggedContentDAO();
        // The helper receives the localer, the speakouts component and the callback that handles
        // the result of a report.
        mSocialMenuHelper = new SocialMenuHelper(mContext, mLocaler, mSpeakoutsComponent, getReportContentCallback());
    }

    public QMSpeakOutWidget(Context context, QMQuickEvent qmQuickEvent, QMSpeakoutsComponent speakoutsComponent, QMSpeakOutRecyclerViewCursorAdapter adapter) {
        // The QMContext, stylesheet and picture context all come from the quick event; no speakout
        // is passed, so the null checks on mQMObject matter here.
        super(context, qmQuickEvent.getQMContext(), qmQuickEvent.getStyleSheet(), qmQuickEvent.getQPicContext());
        mQuickEvent = qmQuickEvent;
        mLocaler = qmQuickEvent.getLocaler();
        mSpeakoutsComponent = speakoutsComponent;
        mFlaggedContentDAO = mSpeakoutsComponent.getMyFlaggedContentDAO();
        mSocialMenuHelper = new SocialMenuHelper(mContext, mLocaler, mSpeakoutsComponent, getReportContentCallback());
        mAdapter = adapter;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        // Not attached to the parent; the views are looked up from mView after the binding-based
        // createView overload has run.
        mSocialStatusBinding = QMSpeakOutSocialStatusBinding.inflate(inflater, parent, false);
        createView(mSocialStatusBinding);
        // The social action group may be missing, which is why styleView checks it for null.
        mSocialActions = (ViewGroup) mView.findViewById(R.id.socialActions);
        mFlagButton = (ImageView) mView.findViewById(R.id.flagButton);
        mLikeButton = (ImageView) mView.findViewById(R.id.likeButton);
        mLikeLabel = (TextView) mView.findViewById(R.id.likeLabel);
        mCommentButton = (ImageView) mView.findViewById(R.id.commentButton);
        mCommentLabel = (TextView) mView.findViewById(R.id.commentLabel);
        return mView;
    }

    @Override
    public void styleView() {
        // Runs the superclass styling first, then overrides padding, alignment, colour and size:
        // textView1 (time) is right-aligned, textView2 shows the author and textView4 the content.
        super.styleView();

        textView1.setPadding(2, 2, 2, 0);
        textView2.setPadding(2, 2, 0, 0);
        textView3.setPadding(2, 2, 0, 0);
        textView4.setPadding(2, 18, 0, 0);

        TextUtility.setTextGravity(textView1, Gravity.END);
        TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView1, mStyleSheet.getCardTimeTextSize());

        TextUtility.setTextGravity(textView2, Gravity.START);
        TextUtility.setTextColor(textView2, mStyleSheet.getSpeakoutOwnerColor());
        TextUtility.setTextTypeFace(textView2, Typeface.NORMAL);
        TextUtility.setTextSize(textView2, mStyleSheet.getDefaultTextSize());

        TextUtility.setTextGravity(textView3, Gravity.START);
        TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView3, mStyleSheet.getAttendeeSecondaryTextSize());

        TextUtility.setTextGravity(textView4, Gravity.START);
        TextUtility.setTextColor(textView4, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView4, mStyleSheet.getDefaultTextSize());

        // Like and comment icons are tinted in the body text colour and their labels in the link
        // colour, but only when the layout has the social action group.
        if (mSocialActions != null) {
            mSocialActions.setBackgroundColor(mStyleSheet.getBackgroundColor());
            BitmapDrawableUtility.styleImageView(mLikeButton, mStyleSheet.getBodyTextColor());
            TextUtility.setTextColor(mLikeLabel, mStyleSheet.getURLLinksColor());
            BitmapDrawableUtility.styleImageView(mCommentButton, mStyleSheet.getBodyTextColor());
            TextUtility.setTextColor(mCommentLabel, mStyleSheet.getURLLinksColor());
        }
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

        if (mQMObject != null) {
            // The author is loaded for every mapping and invalidated at the end on both branches,
            // so this path needs a non-null attendee.
            QMAttendee attendee = getAttendeeBySpeakout(mQMObject);
            long lastModifiedTime = mQMObject.getModifiedTimestamp();

            // Converts the modified timestamp into a relative delay string and trims it for the
            // time view.
            String delayedTime = DateTimeExtensions.showDelayedTimeFromDateTime(mContext, lastModifiedTime);
            dataMapper.setTextView1Data(delayedTime.trim());

            String content = mQMObject.getContent();
            // Content is formatted with the localer before display.
            dataMapper.setTextView4Data(QMSocialCommentObject.formatComment(mLocaler, content));

            // The speakouts component decides whether to show the author's identity; otherwise an
            // anonymous label and the default image are used.
            if (mSpeakoutsComponent.shouldDisplayUserInfo(attendee, mQuickEvent)) {
                dataMapper.setTextView2Data(attendee.getFullNameLastNameBold());

                String photoURL = attendee.getAttendeePhotoUrl();
                // With no photo URL, a circle drawable of the initials in the row-header colours
                // is used, and the URL argument is left empty.
                if (TextUtils.isEmpty(photoURL)) {
                    QMCircleTextDrawable initialsDrawable = new QMCircleTextDrawable(mContext, attendee.getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
                    initialsDrawable.setRadius(com.drabevan.sdkui.R.dimen.avatar_image_size);
                    dataMapper.setImageView1("", initialsDrawable, "", new CropCircleTransformation());
                } else {
                    // The photo URL is passed with the default attendee image resource and a
                    // circle crop.
                    dataMapper.setImageView1(photoURL, R.drawable.image_attendee_default, "", new CropCircleTransformation());
                }

            } else {
                dataMapper.setTextView2Data(mLocaler.getString(L.LABEL_ANONYMOUS));
                dataMapper.setImageView1("", R.drawable.image_attendee_default, "", new CropCircleTransformation());
            }
            attendee.invalidate();
        }

        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View v, QMRecyclerViewWidgetHolder viewHolder) {
        super.bindView(v, viewHolder);
        if (mQMObject != null) {
            // mSocialComponent and mSocialStatusObject are assigned only here, so they stay null
            // when social features are off.
            if (mSpeakoutsComponent.isSocialEnabled()) {
                mSocialComponent = mSpeakoutsComponent.getSocialComponent();
                // Status is keyed by the component name plus this speakout's object id.
                mSocialStatusObject = mSocialComponent.getSocialStatusForResource(mSpeakoutsComponent.getName(), mQMObject.getObjectId());
                mSocialStatusBinding.setSocialStatus(mSocialStatusObject);
                mSocialStatusBinding.setSpeakOutComponent(mSpeakoutsComponent);
            }
            mSocialStatusBinding.setSpeakOutWidget(this);
            // Generated binding variable ids for speaker and flag visibility
            mSocialStatusBinding.setVariable(BR.speakerVisibility, getSpeakerVisibility());
            mSocialStatusBinding.setVariable(BR.flagVisibility, getFlagVisibility());
            // Applies the pending binding changes now rather than on the next frame, so the row is
            // complete when this bind returns.
            mSocialStatusBinding.executePendingBindings();
            // The holder must be a QMSpeakOutsViewHolder or this cast throws.
            setViewHolder((QMSpeakOutRecyclerViewCursorAdapter.QMSpeakOutsViewHolder) viewHolder);
            // Hashtags in the content view are coloured in the link colour and routed to
            // mClickListener.
            HashtagUtility.linkifyHashtags(mQuickEvent, textView4, mStyleSheet.getBodyTextColor(), mStyleSheet.getURLLinksColor(), mClickListener);
        }
    }

    public int getSpeakerVisibility() {
        return TextUtils.isEmpty(mQMObject.getAttendeeId()) ? View.VISIBLE : View.VISIBLE;
    }

    public int getFlagVisibility() {
        // Hides the flag on the user's own speakout; TextUtils.equals also counts two null ids as
        // equal, so the flag is hidden in that case too.
        return TextUtils.equals(mQuickEvent.getQMUserManager().getUserAttendeeId(), mQMObject.getAttendeeId()) ? View.GONE : View.VISIBLE;
    }

    /**
     * True only when both attendee ids are non-empty and equal: a user "a1" viewing a post by "a1"
     * gets the menu, but a post with an empty author id never does.
     */
    protected boolean isOverflowMenuVisible() {
        boolean visible = false;

        if (mQMObject != null && mQuickEvent != null) {
            String currentAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
            if (!TextUtility.isEmpty(currentAttendeeId) && !TextUtility.isEmpty(mQMObject.getAttendeeId())) {
                visible = TextUtility.equals(currentAttendeeId, mQMObject.getAttendeeId());
            }
        }

        return visible;
    }

    protected QMAttendee getAttendeeBySpeakout(QMSpeakOut object) {

        String attendeeId = object.getAttendeeId();

        // The attendees component must be registered in the quick event's component map, or the
        // lookup returns null and the next line throws.
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) mQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());

        AttendeeDAO mAttendeeDAO = attendeesComponent.getQPAttendeeDAO();
        QMAttendee qAttendee = mAttendeeDAO.init(attendeeId);

        return qAttendee;

    }

    @Override
    public void showRightView() {
        // The right action area is always shown, but the overflow icon only for the post's author;
        // it is tinted in the subtitle colour unless the theme is transparent.
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
        if (isOverflowMenuVisible()) {
            rightMenuView.setVisibility(View.VISIBLE);
            if (!mStyleSheet.isThemeTransparent()) {
                Drawable drawable = rightMenuView.getDrawable();
                BitmapDrawableUtility.styleDrawable(drawable, mStyleSheet.getSubtitleColor());
                rightMenuView.setImageDrawable(drawable);
            }
        } else {
            rightMenuView.setVisibility(View.GONE);
        }
    }

    public ImageView getReportFlagView() {
        return mFlagButton;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_speakout_row_widget;
    }

    /**
     * Does nothing offline; a liked post sends UnLike and an unliked one sends Like, with no
     * callback.
     */
    public void onClickLikeButton(QMSocialStatusObject socialStatus) {
        if (ActivityUtility.isOnlineForAction(mContext)) {
            mSocialComponent.whatDoYouThinkOfThisResource("Speakouts", socialStatus.getObjectId(),
                    socialStatus.getLikeStatus() ? QMSocialNetworkHelper.SocialAction.UnLike : QMSocialNetworkHelper.SocialAction.Like,
                    null);
        }
    }

    public void onClickLikeLabel(QMSocialStatusObject socialStatus) {
        // Opens the who-likes list unless the user's own like is the only one: liked with a count
        // of 1 does nothing, liked with 3 opens it, and not liked opens it even at 0.
        if ((socialStatus.getLikeStatus() && socialStatus.getLikeCount() > 1) || !socialStatus.getLikeStatus()) {
            Intent socialIntent = mSocialComponent.getWhoLikesIntent(mContext, "Speakouts", socialStatus.getObjectId());
            if (socialIntent != null) {
                mContext.startActivity(socialIntent);
            }
        }
    }

    public void onClickCommentButton(QMSocialStatusObject socialStatus) {
        // The button and the label open the same comments list; nothing happens if the component
        // returns no intent.
        Intent socialIntent = mSocialComponent.getCommentsListViewIntent(mContext, "Speakouts", socialStatus.getObjectId());
        if (socialIntent != null) {
            mContext.startActivity(socialIntent);
        }
    }

    public void onClickCommentLabel(QMSocialStatusObject socialStatus) {
        Intent socialIntent = mSocialComponent.getCommentsListViewIntent(mContext, "Speakouts", socialStatus.getObjectId());
        if (socialIntent != null) {
            mContext.startActivity(socialIntent);
        }
    }

    public void onClickFlagButton() {
        if (mSocialMenuHelper != null) {
            // Shows a confirmation for reporting this speakout; the outcome arrives in the
            // callback from getReportContentCallback.
            mSocialMenuHelper.showReportConfirmationDialog(mContext, mQMObject.getObjectId());
        }
    }

    /**
     * The delete acts on the data of the widget passed in, not on this instance's fields; the menu
     * is anchored to the given view.
     */
    public void onClickRightOverflowMenu(final QMSpeakOutWidget widget, View anchor) {
        if (mSpeakoutsComponent != null) {
            String deleteActionString = mLocaler.getString(L.BUTTON_DELETE);
            PopupMenu popupMenu = new PopupMenu(mContext, anchor);
            popupMenu.getMenu().add(Menu.NONE, REMOVE_SPEAKOUT_ID, Menu.NONE, deleteActionString);

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case REMOVE_SPEAKOUT_ID:
                            // Offline the delete is skipped, but the click still counts as
                            // handled; the component is given a callback, the topic id and the
                            // speakout id.
                            if (ActivityUtility.isOnlineForAction(mContext)) {
                                mSpeakoutsComponent.deleteSpeakOut(new QMCallback<Boolean>() {
                                    @Override
                                    public void done(Boolean successful, Exception e) {
                                        // Nothing happens unless the remote delete reports true; a
                                        // null or false result is ignored.
                                        if (successful != null && successful) {
                                            try {
                                                // If the local delete throws, the error is logged
                                                // and both the list event and the status update are
                                                // skipped.
                                                widget.getData().delete(widget.getData().getSpeakoutId());
                                                ActivityUtility.runOnUiThread(mContext, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Let subscribers know an item was deleted so the list can refresh.
                                                        RxBus.getInstance().post(new QMDeleteItemEvent());
                                                    }
                                                });
                                                // Refreshes the component's speakout status after
                                                // the local delete.
                                                mSpeakoutsComponent.updateSpeakoutStatus();
                                            } catch (QMDataMapperException activityData) {
                                                QL.with(qmContext, this).e("Unable to delete speakout " + widget.getData().getSpeakoutId(), activityData);
                                            }
                                        }
                                    }
                                }, widget.getData().getSpeakOutTopicId(), widget.getData().getSpeakoutId());
                            }
                            return true;

                        default:
                            return false;
                    }
                }
            });
            popupMenu.show();
        }
    }

    /**
     * Runs its work on the UI thread: on error it shows a localized toast. On success it records
     * the flagged speakout under its author's attendee id (insertIfNotExist avoids duplicates) and
     * switches the flag icon to its selected state.
     */
    private QMCallback<String> getReportContentCallback() {
        return new QMCallback<String>() {
            @Override public void done(String reportedSpeakoutId, Exception error) {
                ActivityUtility.runOnUiThread(mContext, new Runnable() {
                    @Override public void run() {
                        if (error != null) {
                            String failedToFlagContent = mLocaler.getString(L.ALERT_FLAG_CONTENT_FAILED);
                            ActivityUtility.showSmartToastMessage(mContext, failedToFlagContent);
                        } else {
                            mFlaggedContentDAO.insertIfNotExist(mQMObject.getAttendeeId(), "SpeakOuts", mQMObject);

                            // Show the flag as reported and refresh this row.
                            mFlagButton.setImageResource(R.drawable.icon_flag_selected);
                            // Skipped unless mAdapter and mViewHolder are set, which only the adapter
                            // constructor and a prior bind provide; the other constructor leaves
                            // mAdapter null.
                            if (mAdapter != null && mViewHolder != null) {
                                mAdapter.notifyItemChanged(mViewHolder.getAdapterPosition());
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Called from bindView so the report callback can find this row's adapter position.
     */
    public void setViewHolder(QMSpeakOutRecyclerViewCursorAdapter.QMSpeakOutsViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }
}
