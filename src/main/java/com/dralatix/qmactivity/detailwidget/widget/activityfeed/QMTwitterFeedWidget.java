/*
 * Shows an activity-feed card for a tweet, or a login prompt when the feed item reports no login.
 * setFeedWidgetData maps the name, screen name, tweet text and circular avatar. For a retweet it
 * takes these from the original tweet and its author. setupView adds a retweet banner naming the
 * retweeter, and bindView hides the time when logged out. styleView sets colors, sizes and
 * typefaces for the three text views. No data-binding variables are set.
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.activityfeed.model.TwitterFeedItem;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import twitter4j.Status;
import twitter4j.User;

public class QMTwitterFeedWidget<T extends TwitterFeedItem> extends QMFeedWidget<T> {

    public QMTwitterFeedWidget(Context ctx, QMQuickEvent quickEvent) {
        super(ctx, quickEvent);
    }

	@Override
	public void setFeedWidgetData(T feedItem, QMSocialComponent social, FeedWidgetAdapter.ActivityFeedViewHolder holder) {
        super.setFeedWidgetData(feedItem,social,holder);

        QMPresentationWidgetDataMapper<String,Void,Void> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        // When logged out, only the first text view is filled, with a login prompt. No image or
        // tweet fields are mapped.
        if (feedItem.isLogin()) {
 
			String twitterName = feedItem.getUserName();
			String profileImgURL = feedItem.getBiggerProfileImageURL();
			String tweetText = feedItem.getText();
			String scrName = "@" + feedItem.getScreenName();

            // For a retweet, the card shows the original author's name, screen name, text and
            // avatar instead of the retweeter's. For example, if B retweets A, the card shows A's
            // name and tweet.
            if (feedItem.isRetweet()) {
				Status status = feedItem.getOriginalTweet();
				User user = status.getUser();
                twitterName = user.getName();
                scrName = "@" + user.getScreenName();
                tweetText = status.getText();
                profileImgURL = user.getBiggerProfileImageURL();
            }

            dataMapper.setTextView1Data(twitterName);
            // Text view 2 shows the screen name and text view 3 shows the tweet text.
            dataMapper.setTextView2Data(scrName);
            dataMapper.setTextView3Data(tweetText);

            // The avatar is cropped to a circle, with a transparent drawable as placeholder.
            dataMapper.setImageView1(
                    profileImgURL,
                    R.drawable.bg_list_row_transparent, "",
                    new CropCircleTransformation()
            );
        } else {
            // The localized login prompt is the card's only content.
            dataMapper.setTextView1Data(mLocaler.getString(L.LABEL_ACTIVITY_FEED_TWITTER_LOGIN_MESSAGE));
        }


        setDataMapper(dataMapper);
	}

	@Override
	public void styleView() {
		super.styleView();
		TextUtility.setTextColor(textView1, mStyleSheet.getActivityFeedTitleColor());
        TextUtility.setTextSize(textView1, mStyleSheet.getCardTitleTextSize());
		TextUtility.setTextColor(textView2, mStyleSheet.getActivityFeedSubtitleColor());
        TextUtility.setTextSize(textView2, mStyleSheet.getCardThirdTextSize());
        // The screen name in textView2 is shown in italics.
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
		TextUtility.setTextColor(textView3, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView3, mStyleSheet.getCardSecondaryTextSize());
        // The tweet text uses the style sheet's light sans-serif typeface.
        TextUtility.setTextTypeFace(textView3, mStyleSheet.getSansSerifLightTypeface());
    }

	@Override
	public void setupView(View view) {
		super.setupView(view);
		// The banner is shown only for a logged-in retweet. It joins the retweeter's name from
		// getUserName with the localized retweet label, for example "Ana " followed by that label.
		if (feedItem.isLogin()) {
			if (feedItem.isRetweet()) {
				String senderName = feedItem.getUserName();
				String message = senderName + " " + L.getString(mContext, L.ALERT_RETWEET);
				TextView cardLeftText = (TextView) view.findViewById(R.id.cardLeftText);
				TextUtility.setText(cardLeftText, message);
				TextUtility.setTextColor(cardLeftText, mStyleSheet.getBodyTextColor());
				TextUtility.setTextSize(cardLeftText, mStyleSheet.getCardTimeTextSize());
				// The typeface is reset to normal in case the layout or base class set another
				// style.
				cardLeftText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
		}
	}

    @Override
    public int getLayout() {
        return R.layout.card_item_twitter;
    }

    @Override
    public void setDataBinding(ViewDataBinding dataBinding){

    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        if (!feedItem.isLogin()) {
            // INVISIBLE keeps the time's space in the layout while hiding it, since there is no
            // tweet time to show for the login prompt.
            cardDisplayTime.setVisibility(View.INVISIBLE);
        }
    }

}
