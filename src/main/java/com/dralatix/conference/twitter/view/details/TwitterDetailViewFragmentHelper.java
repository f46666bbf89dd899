/*
 * Builds the detail section for one tweet: a tweet widget plus a row of reply, retweet and
 * favourite buttons. Their clicks call into the owning fragment, mFragment. setTweet must run
 * before getWidgetSections, because building the widgets reads mStatus and dereferences it when
 * computing the follow button's visibility. The protected setters and onClickFollowImageButton let
 * the fragment update button states and toggle following.
 */
package com.dralatix.conference.twitter.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMImageButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.TwitterHorizontalLayoutWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwitterWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

import twitter4j.Status;

public class TwitterDetailViewFragmentHelper extends QMDetailViewFragmentHelper<TwitterDetailsFragment> {

    /**
     * Captured at construction and read again in getWidgetSections, so the value current at that
     * call is the one passed to the tweet widget.
     */
    private QPicQMContext mPicQMContext;

    public TwitterDetailViewFragmentHelper(QMQuickEvent qmQuickEvent) {
        mQuickEvent = qmQuickEvent;
        this.mQMContext = mQuickEvent.getQMContext();
        this.mPicQMContext = qmQuickEvent.getQPicContext();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        // Stored as fields because addTwitterInfo and the action factories read mContext and
        // mStyleSheet instead of taking them as parameters.
        this.mContext = context;
        this.mStyleSheet = styleSheet;
        // The event's picture context is set after the components' setup, which built this helper.
        this.mPicQMContext = mQuickEvent.getQPicContext();
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        // The list always holds exactly this one section.
        sections.add(addTwitterInfo());
        return sections;
    }

    private QMTwitterWidget mTwitterWidget;
    private QMImageButtonWidget mReplyButton;
    private QMImageButtonWidget mReTweetButton;
    private QMImageButtonWidget mFavouriteButton;
    /**
     * Set through setTweet; addTwitterInfo and isTweetOwnedByCurrentUser both read it.
     */
    private Status mStatus;

    protected QMWidgetSectionInterface addTwitterInfo() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        mTwitterWidget = new QMTwitterWidget(mContext, mQMContext, mStyleSheet, mPicQMContext, mStatus, this);
        // Shows the follow button when the tweet's author id differs from the current user's id.
        mTwitterWidget.setFollowButtonVisibility(isTweetOwnedByCurrentUser());
        mTwitterWidget.setURLLinkClickable(true);
        mTwitterWidget.setURLImageVisibility(true);

        // The buttons are added to this row in order: reply, retweet, favourite.
        TwitterHorizontalLayoutWidget twitterMenuWidget = new TwitterHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet);
        mReplyButton = new QMImageButtonWidget(mContext, mQMContext, mStyleSheet,R.drawable.twitter_reply_image_button_selector);
        mReTweetButton = new QMImageButtonWidget(mContext, mQMContext, mStyleSheet,R.drawable.twitter_retweet_image_button_selector);
        mFavouriteButton = new QMImageButtonWidget(mContext, mQMContext, mStyleSheet,R.drawable.twitter_favourite_image_button_selector);

        mReplyButton.setButtonBackgroundTintColor(mStyleSheet.getHeaderBarColor());
        mReTweetButton.setButtonBackgroundTintColor(mStyleSheet.getHeaderBarColor());
        mFavouriteButton.setButtonBackgroundTintColor(mStyleSheet.getHeaderBarColor());

        // Each action captures its own button, so the click handlers can read and change that
        // button's selected state.
        QMWidgetAction<QMWidget> replyButtonOnClickAction = getReplyButtonOnClickAction(mReplyButton);
        QMWidgetAction<QMWidget> reTweetButtonOnClickAction = getReTweetButtonOnClickAction(mReTweetButton);
        QMWidgetAction<QMWidget> favouriteButtonOnClickAction = getFavouriteButtonOnClickAction(mFavouriteButton);

        mReplyButton.setItemClick(replyButtonOnClickAction);
        mReTweetButton.setItemClick(reTweetButtonOnClickAction);
        mFavouriteButton.setItemClick(favouriteButtonOnClickAction);

        twitterMenuWidget.addWidget(mReplyButton);
        twitterMenuWidget.addWidget(mReTweetButton);
        twitterMenuWidget.addWidget(mFavouriteButton);

        section.addWidget(mTwitterWidget);
        section.addWidget(twitterMenuWidget);

        return section;
    }

    public void setTweet(Status statusObject) {
        this.mStatus = statusObject;
    }

    private QMWidgetAction<QMWidget> getReplyButtonOnClickAction(final QMImageButtonWidget widget) {
        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View view, QMWidget obj) {
                // Unlike retweet and favourite, reply does not check connectivity first.
                mFragment.reply();
            }
        };
        return action;
    }

    private QMWidgetAction<QMWidget> getReTweetButtonOnClickAction(final QMImageButtonWidget widget) {
        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View view, QMWidget obj) {
                if(ActivityUtility.isOnlineForAction(mContext)) {
                    // A selected retweet button is treated as already retweeted, so only the
                    // failure toast is shown and nothing is sent.
                    if(widget.isButtonSelected()) {
                        final String retweetFail = mQuickEvent.getLocaler()
                                .getString(L.ALERT_RETWEET_FAIL);
                        mFragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtility.showShortToastMessage(mFragment.getActivity(), retweetFail);
                            }
                        });
                    } else {
                        // In this branch the button is unselected, so this always selects it
                        // before the fragment's retweet call runs.
                        setReTweetChecked(!widget.isButtonSelected());
                        mFragment.retweet();
                    }
                }
            }
        };
        return action;
    }

    private QMWidgetAction<QMWidget> getFavouriteButtonOnClickAction(final QMImageButtonWidget widget) {
        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View view, QMWidget obj) {
                if(ActivityUtility.isOnlineForAction(mContext)) {
                    // Flips the selection before calling favourite, so the same call handles both
                    // marking and unmarking.
                    setFavouriteChecked(!widget.isButtonSelected());
                    mFragment.favourite();
                }
            }
        };
        return action;
    }

    protected void setFavouriteChecked(boolean flag) {
        mFavouriteButton.setButtonSelected(flag);
    }

    protected void setReTweetChecked(boolean flag) {
        mReTweetButton.setButtonSelected(flag);
    }

    protected void setFollowButtonState(boolean state) {
        // Lets the fragment update the follow button after a follow or unfollow result.
        mTwitterWidget.setFollowButtonState(state);
    }

    public void onClickFollowImageButton() {
        // A true follow state calls unFollow, and a false state calls follow.
        if(mTwitterWidget.getFollowButtonState()) {
            mFragment.unFollow();
        } else {
            mFragment.follow();
        }
    }

    private boolean isTweetOwnedByCurrentUser() {
        // Returns true when the author id is not equal to the current user id; the result drives
        // the follow button's visibility.
        return mStatus.getUser().getId() != mFragment.getCurrentUserId();
    }
}
