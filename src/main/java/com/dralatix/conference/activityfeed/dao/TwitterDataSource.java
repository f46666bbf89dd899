/*
 * Turns tweets from the Twitter component into feed items, paging backwards by remembering the id
 * of the last tweet loaded. getCurrentFeedItems picks one of three outcomes: nothing when the
 * component has no hash code, a single connect-Twitter item when login is required, or up to 20
 * fetched tweets. The start location matters only for the connect item, because tweet paging
 * depends on mCurrentLastId. cleanupAndResetPointers sets that id back to -1 so the next load
 * starts again from the newest results.
 */
package com.dralatix.conference.activityfeed.dao;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink.ComponentType;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.activityfeed.model.TwitterFeedItem;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.dao.TwitterDAO;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import twitter4j.Status;

public class TwitterDataSource extends DataSource {

	protected Context mContext;

	private final TwitterDAO mQPTwitterDAO;
	private QMTwitterComponent mQPTwitterComponent;

	/**
	 * -1 means no tweet has been loaded yet. Otherwise it holds the id of the last tweet taken,
	 * which bounds the next page.
	 */
	private long mCurrentLastId = -1;
	private ArrayList<String> searchTerms = new ArrayList<>();

	public TwitterDataSource(QMQuickEvent eventObject, Context context) {
		super(eventObject);
		mContext = context;
		mQPTwitterComponent = (QMTwitterComponent) eventObject.getQMComponentsByKey().get(QMTwitterComponent.getComponentKey());
		mQPTwitterDAO = mQPTwitterComponent.getTwitterDAO();
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int startLocation) {
		ArrayList<FeedItem> feedItems;
		if(TextUtils.isEmpty(mQPTwitterComponent.getHashCode())) {
			feedItems = new ArrayList<>();
			
		} else if (mQPTwitterComponent.isTwitterLoginRequired()) {
			
			//If no accounts are available, just show the "connect twitter" Feeditem in the first position.
			feedItems = new ArrayList<>();
			if(startLocation == 0) {
				TwitterFeedItem feedItem = new TwitterFeedItem(context, mQMQuickEvent);
				feedItems.add(feedItem);
			}
			
		} else {
			List<Status> tweets = loadAllTweetsFromTwitter();

			if (tweets == null) {
				feedItems = new ArrayList<>();
				
			} else {
				int tweetSize = tweets.size();
				if (tweetSize > 0) {
					// Records the last tweet of the batch, which is the same id the loader already
					// left in mCurrentLastId.
					Status lastTweet = tweets.get(tweetSize - 1);
					mCurrentLastId = lastTweet.getId();
				}

				feedItems = convertTweetsToFeedItems(context, tweets);
			}	
		}
		return feedItems;
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int startLocation, String filter) {
		// The filter is not applied to tweets.
		return getCurrentFeedItems(context, startLocation);
	}

	@Override
	protected void cleanupAndResetPointers() {
		super.cleanupAndResetPointers();
		mCurrentLastId = -1;
	}

	private List<Status> loadAllTweetsFromTwitter() {

		final List<Status> tweets = new ArrayList<>();

		if (!mQPTwitterComponent.isTwitterLoginRequired()) {
			searchTerms = mQPTwitterDAO.getListTwitterTags();

			// A one-element array gives the anonymous callback a mutable flag that repeatUntil can
			// read.
			final boolean[] canRepeat = {true};

			// Keep fetching pages until no more tweets arrive or 20 are collected
			Observable.fromCallable(new Callable<List<Status>>() {
					@Override
					public List<Status> call() throws Exception {
						List<Status> statusList = mQPTwitterComponent.refreshSynchronous(mContext,
								searchTerms,
								mCurrentLastId != -1 ? mCurrentLastId - 1 : mCurrentLastId,
								20,
								true);

						if (statusList == null || statusList.size() == 0) {
							canRepeat[0] = false;
						}

						return statusList != null ? statusList : new ArrayList<Status>();
					}
				})
				.flatMap(new Function<List<Status>, ObservableSource<Status>>() {
					@Override
					public ObservableSource<Status> apply(List<Status> statuses) throws Exception {
						return Observable.fromIterable(statuses);
					}
				})
				.map(new Function<Status, Status>() {
					@Override
					public Status apply(Status status) throws Exception {
						// Statuses beyond 20 still pass through the stream, but they are not kept
						// and do not move mCurrentLastId.
						if (tweets.size() < 20) {
							tweets.add(status);
							mCurrentLastId = status.getId();
						}

						return status;
					}
				})
				.repeatUntil(new BooleanSupplier() {
					@Override
					public boolean getAsBoolean() throws Exception {
						return !canRepeat[0] || tweets.size() >= 20;
					}
				})
				.subscribe()
				.dispose();
		}

		return tweets;

	}

	private ArrayList<FeedItem> convertTweetsToFeedItems(Context context, List<Status> tweets) {
		TwitterFeedItem twitterFeedItem;
		ArrayList<FeedItem> feedItems = new ArrayList<>();

		for (int i = 0; i < tweets.size(); i++) {
			twitterFeedItem = new TwitterFeedItem(context, mQMQuickEvent, tweets.get(i));
			feedItems.add(twitterFeedItem);
		}
		return feedItems;
	}

	@Override
	protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Context context, Cursor cursor) {
		return null;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.TWITTER;
	}
}
