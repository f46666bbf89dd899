/*
 * Feed card for Twitter, in two forms. Built from a twitter4j Status, it shows that tweet and is
 * ordered by the tweet's creation time. Built without one, it is a placeholder with a fixed
 * priority that FeedItemComparator puts second, and it reports the user as not logged in. A click
 * opens the tweet's detail screen, as a fragment or an activity, and reports analytics; without a
 * tweet it asks the Twitter component to show its login dialog.
 */
package com.dralatix.conference.activityfeed.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Date;

import twitter4j.Status;

public class TwitterFeedItem<T extends QMObject> extends FeedItem<T> {
    public static final int TYPE = 1;
    public static final long TWITTER_ITEM_PRIORITY = Long.MAX_VALUE - 1000;
    
    private Status mTwitter;

    public TwitterFeedItem(Context context, QMQuickEvent qmQuickEvent, Status tweet) {
        super(context, qmQuickEvent);
        mTwitter = tweet;
        // Recomputed because the superclass constructor ran the override while mTwitter was still
        // null, which stored TWITTER_ITEM_PRIORITY.
        mPriority = calculatePriorityBasedOnDisplayTime();
    }
    
    public TwitterFeedItem(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }
    
    @Override
    protected long calculatePriorityBasedOnDisplayTime(){
    	// The tweet's creation time is in milliseconds and is divided by 1000 to give seconds.
    	return (mTwitter != null)? mTwitter.getCreatedAt().getTime()/1000 :TWITTER_ITEM_PRIORITY;
    }
    
    @Override
    public String getTimeDisplayValue(){
        // Without a tweet the current time is shown.
        Date date = new Date();
        if(mTwitter != null){
            date = mTwitter.getCreatedAt();
        }
        return DateTimeExtensions.formatTime(context, date, "H:mm");
    }
    
    @Override
    public String getDateDisplayValue(){
        Date date = new Date();
        if(mTwitter != null){
            date = mTwitter.getCreatedAt();
        }
        return DateTimeExtensions.formatTime(context, date, "yyyy-MM-dd");
    }
    
    @Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.TWITTER;
	}

    public boolean isLogin() {
        return (mTwitter != null);
    }
    
    /**
     * This getter and the ones after it dereference the tweet, so they need one; check isLogin
     * first.
     */
    public String getUserName() {
        return mTwitter.getUser().getName();
    }
    
    public String getBiggerProfileImageURL() {
        return mTwitter.getUser().getBiggerProfileImageURL();
    }

    public String getText() {
        return mTwitter.getText();
    }

    public String getScreenName() {
        return mTwitter.getUser().getScreenName();
    }

    public boolean isRetweet() {
        return mTwitter.isRetweet();
    }

    public Status getOriginalTweet() {
        return isRetweet() ? mTwitter.getRetweetedStatus() : mTwitter;
    }
    
    @Override
    public void onItemClick(Context context) {
        // Looks the component up by its key among the event's components. A null result only logs
        // a warning, and the click does nothing else.
        QMTwitterComponent qmTwitterComponent = (QMTwitterComponent) mQMQuickEvent.getQMComponentsByKey().get(QMTwitterComponent.getComponentKey());
        if (qmTwitterComponent != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("tweetObj", mTwitter);
            bundle.putString("twitterHashCode", qmTwitterComponent.getHashCode());
            if (isLogin()) {
                Fragment frag = qmTwitterComponent.getDetailFragment(context, null);
                if (frag != null && (context instanceof FragmentActivity)) {
                    // Merges into any existing arguments instead of replacing them, so values the
                    // component already put on the fragment are kept.
                    if (frag.getArguments() == null) {
                        frag.setArguments(bundle);
                    } else {
                        frag.getArguments().putAll(bundle);
                    }
                    ActivityUtility.setActivityFragmentContent((FragmentActivity) context, frag, false);
                } else {
                    Intent i = qmTwitterComponent.getDetailIntent(context, null);
                    i.putExtras(bundle);
                    // NEW_TASK lets the activity start even when the context is not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
                reportV2Analytics(qmTwitterComponent.getAnalyticComponentType(), String.valueOf(mTwitter.getId()));
            } else {
                // When there is no tweet, the bundle's tweet entry is null.
                qmTwitterComponent.showLoginDialog(context, bundle);
            }
        } else {
            QL.with(mQMQuickEvent.getQMContext(), this).w("Twitter component could not be found in the QuickEvent.");
        }
    }
}
