/*
 * Renders one tweet as a row with a timestamp line, the author's name, the @handle, the body text,
 * a profile picture and an optional follow button. The constructor reads everything from the
 * Status into a data mapper, swapping in the original author and text when the tweet is a retweet.
 * bindView turns the body into HTML, with optional clickable links and inline media images, and
 * loads the picture. styleView sets colors and sizes itself. Three setters only flip flags that
 * bindView and styleView read, so they must be called before those methods to take effect. Follow
 * clicks are handed to the fragment helper given at construction.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;

import com.dralatix.conference.twitter.view.details.TwitterDetailViewFragmentHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.URLImageParser;
import com.dralatix.utility.picasso.QPicQMContext;
import com.dralatix.utility.picasso.RoundedCornersTransformation;
import com.squareup.picasso.Transformation;

import java.util.Date;

import twitter4j.MediaEntity;
import twitter4j.Status;
import twitter4j.URLEntity;
import twitter4j.User;

public class QMTwitterWidget extends QMSmartTextBlockWidget {

    /**
     * This is fetched in setupView from the rightImage id and stays null until then. The
     * follow-button accessors, and styling with the flag on, depend on setupView having run.
     */
    private ImageButton mFollowButton;
    /**
     * All three flags start false, so links, media images and the follow button stay off unless a
     * setter turns them on.
     */
    private boolean mShowFollowButton;
    private boolean mShowClickableLink;
    private boolean mShowURLImage;
    private TwitterDetailViewFragmentHelper mTwitterHelper;
    private
    Status qTweet;
    private
    User qUser;
    private
    Resources mResources;

    /**
     * qTweet must be non-null, because its user is read right away.
     */
    public QMTwitterWidget(Context context, QMContext qmContext, QMStyleSheet qmStyleSheet, QPicQMContext qPic, Status qTweet, QMDetailViewFragmentHelper detailViewFragmentHelper) {
        super(context, qmContext, qmStyleSheet, qPic);
        this.mResources = context.getResources();
        this.qTweet = qTweet;
        this.qUser = qTweet.getUser();
        // The cast throws ClassCastException if any other kind of helper is passed.
        this.mTwitterHelper = (TwitterDetailViewFragmentHelper) detailViewFragmentHelper;
        // This calls the private no-argument setDataMapper below. It comes after qTweet and qUser
        // are assigned because it reads both.
        setDataMapper();
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // Adds the rightImage view to the holder the parent builds, so setupView can look up the
        // follow button from it.
        ViewHolder viewHolder = super.createWidgetViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.rightImage);
        return viewHolder;
    }

    @Override
    public void setupView(View thisView) {
        super.setupView(thisView);
        // The holder is read back from the view's tag, so this relies on createWidgetViewHolder's
        // result having been stored there.
        thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        mFollowButton = (ImageButton) viewHolder.get(R.id.rightImage);
    }

    private void setDataMapper() {
        QMPresentationWidgetDataMapper<String, Void, Void> dataMapper = new QMPresentationWidgetDataMapper<>(
                mStyleSheet);
        Date tweetDate = qTweet.getCreatedAt();
        // getTime returns milliseconds and is divided down to whole seconds. For example, 5,500 ms
        // becomes 5, because integer division drops the remainder.
        String timePosted = DateTimeExtensions.showDelayedTimeFromDateTime(mContext, (tweetDate.getTime() / 1000L));
        String userAcctName = qUser.getName();
        String userAcctUserName = "@" + qUser.getScreenName();
        String tweetContent = qTweet.getText();
        String profileImage = qUser.getBiggerProfileImageURL();
        // For a retweet, the name, handle, text and picture come from the original tweet. The time
        // stays the retweet's, followed by the retweeter's name and the localized retweet label:
        // "<time> <retweeter name> <label>".
        if (qTweet.isRetweet()) {
            Status originalTweet = qTweet.getRetweetedStatus();
            User originalUser = originalTweet.getUser();
            timePosted += " " + qUser.getName() + " " + L.getString(mContext, L.ALERT_RETWEET);
            userAcctName = originalUser.getName();
            userAcctUserName = "@" + originalUser.getScreenName();
            tweetContent = originalTweet.getText();
            profileImage = originalUser.getBiggerProfileImageURL();
        }

        dataMapper.setTextView1Data(timePosted);
        dataMapper.setTextView2Data(userAcctName);
        dataMapper.setTextView3Data(userAcctUserName);
        dataMapper.setTextView4Data(tweetContent);
        // Stores the profile URL with a default drawable and a rounded-corners transformation.
        // bindView reads these back from the mapper when it loads the picture.
        dataMapper.setImageView1(profileImage,
                R.drawable.image_attendee_default,
                "",
                new RoundedCornersTransformation(4, 0)
        );
        setDataMapper(dataMapper);
    }

    /**
     * Replaces the parent's binding entirely and never calls super.bindView. Texts 1 to 3 go
     * through setTextData, text 4 is built as HTML here, and the picture is loaded here.
     */
    @Override
    public void bindView(View view) {
        setTextData(textView1, dataMapper.getTextView1CharSequence());
        setTextData(textView2, dataMapper.getTextView2CharSequence());
        setTextData(textView3, dataMapper.getTextView3CharSequence());
        String tweetText = dataMapper.getTextView4Data();
        URLImageParser imgParser = null;

        if (mShowClickableLink) {
            URLEntity[] urls = qTweet.getURLEntities();
            for (URLEntity entity : urls) {
                String link = String.format("<a href=\"%s\">%s</a>", entity.getURL(), "http://"+entity.getDisplayURL());
                tweetText = tweetText.replace(entity.getURL(), link);
            }
            // Without LinkMovementMethod the anchors would still render but would not respond to
            // taps.
            textView4.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (mShowURLImage) {
            MediaEntity[] urls = qTweet.getMediaEntities();
            for (MediaEntity entity : urls) {
                // Each media URL is replaced by a linked img tag that points at the HTTPS media
                // URL. This runs on text that the link step may already have changed.
                String link = String.format("<a href=\"%s\"><img src=\"%s\" alt=\"\" /></a>", entity.getURL(), entity.getMediaURLHttps());
                tweetText = tweetText.replace(entity.getURL(), link);
            }
            // The parser is passed to Html.fromHtml as the ImageGetter that supplies the img
            // sources. When images are off it stays null, and no img tags were added.
            imgParser = new URLImageParser(textView4, mContext);
        }

        Spanned spanned = Html.fromHtml(tweetText, imgParser, null);
        textView4.setText(spanned);

        // This runs only after all four texts are set.
        setContentDescriptors();

        Transformation transformation = dataMapper.getImageView1Transformation();
        // Checks the mapper's three image sources in a fixed order (string URI, plain string,
        // nonzero drawable id) and loads the first one present. The transformation is applied only
        // when the mapper holds one.
        if (dataMapper.getImageView1ResourceStringUri() != null) {
            TextUtility.setViewVisibility(imageView1, View.VISIBLE);
            if (transformation != null) {
                mQPicContext.with(mContext)
                        .load(dataMapper.getImageView1ResourceStringUri())
                        .placeholder(dataMapper.getImageView1Placeholder())
                        .transform(transformation)
                        .into(imageView1);
            } else {
                mQPicContext.with(mContext)
                        .load(dataMapper.getImageView1ResourceStringUri())
                        .placeholder(dataMapper.getImageView1Placeholder())
                        .into(imageView1);
            }
        } else if (dataMapper.getImageView1ResourceString() != null) {
            TextUtility.setViewVisibility(imageView1, View.VISIBLE);
            if (transformation != null) {
                mQPicContext.with(mContext)
                        .load(dataMapper.getImageView1ResourceString())
                        .placeholder(dataMapper.getImageView1Placeholder())
                        .transform(transformation)
                        .into(imageView1);
            } else {
                mQPicContext.with(mContext)
                        .load(dataMapper.getImageView1ResourceString())
                        .placeholder(dataMapper.getImageView1Placeholder())
                        .into(imageView1);
            }
        } else if (dataMapper.getImageView1ResourceStringDrawable() != 0) {
            TextUtility.setViewVisibility(imageView1, View.VISIBLE);
            if (transformation != null) {
                mQPicContext.with(mContext)
                        .load(dataMapper.getImageView1ResourceStringDrawable())
                        .placeholder(dataMapper.getImageView1Placeholder())
                        .transform(transformation)
                        .into(imageView1);
            } else {
                mQPicContext.with(mContext)
                        .load(dataMapper.getImageView1ResourceStringDrawable())
                        .placeholder(dataMapper.getImageView1Placeholder())
                        .into(imageView1);
            }
        } else {
            // With no image source, the view is removed from the layout rather than left as an
            // empty gap.
            TextUtility.setViewVisibility(imageView1, View.GONE);
        }

        //set follow
        if (mShowFollowButton) {
            // The listener is set again on every bind. At click time it checks connectivity and
            // calls the helper only when ActivityUtility reports the device is online.
            mFollowButton.setImageResource(R.drawable.twitter_follow_image_button_selector);
            mFollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ActivityUtility.isOnlineForAction(mContext)) {
                        mTwitterHelper.onClickFollowImageButton();
                    }
                }
            });
        }
    }

    /**
     * Does not call super.styleView, so the background and all four texts are styled only by the
     * lines below.
     */
    @Override
    public void styleView() {
        getView().setBackgroundColor(mStyleSheet.getBackgroundColor());
        TextUtility.setTextSize(textView1, mResources.getInteger(R.integer.subtitle_text_size));
        TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView2, mResources.getInteger(R.integer.large_text_size));
        TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
        TextUtility.setTextColor(textView2, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView3, mResources.getInteger(R.integer.normal_text_size));
        TextUtility.setTextTypeFace(textView3, Typeface.BOLD_ITALIC);
        TextUtility.setTextColor(textView3, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView4, mResources.getInteger(R.integer.normal_text_size));
        TextUtility.setTextColor(textView4, mStyleSheet.getBodyTextColor());
        // The button is styled only when the flag is on, and this needs mFollowButton to have been
        // set by setupView.
        if (mShowFollowButton) {
            mFollowButton.setBackgroundColor(mStyleSheet.getBackgroundColor());
            // With a transparent theme, the row-header color styling is skipped and only the
            // background color set above applies.
            if (!mStyleSheet.isThemeTransparent()) {
                BitmapDrawableUtility.styleImageView(mFollowButton, mStyleSheet.getRowHeaderBackgroundColor());
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_twitter_tweet;
    }

    /**
     * Both follow-state accessors dereference mFollowButton, so setupView must have run first.
     */
    public void setFollowButtonState(boolean selected) {
        mFollowButton.setSelected(selected);
    }

    public boolean getFollowButtonState() {
        return mFollowButton.isSelected();
    }

    /**
     * This does not show or hide the button view. It only decides whether bindView and styleView
     * set the button up.
     */
    public void setFollowButtonVisibility(boolean visible) {
        this.mShowFollowButton = visible;
    }

    public void setURLImageVisibility(boolean visible) {
        this.mShowURLImage = visible;
    }

    public void setURLLinkClickable(boolean value) {
        this.mShowClickableLink = value;
    }
}
