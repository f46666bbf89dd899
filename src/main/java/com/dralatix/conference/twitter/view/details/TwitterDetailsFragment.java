/*
 * Shows one tweet in a detail view and lets the user reply to it, retweet it, favourite it, or
 * follow or unfollow its author. initData takes the Twitter component and its DAO, reads the tweet
 * and a database id from the fragment arguments, and gives the tweet to a
 * TwitterDetailViewFragmentHelper that is then attached to this fragment. Retweet, favourite,
 * follow and unfollow each show the progress bar and call the component with a callback. The
 * callback posts its view changes through runOnUiThread: it hides the bar, shows a toast and sets
 * the helper's controls. qTweet is the shared state; favourite and refreshTwitterDetails replace
 * it, and a refresh runs when the loader finishes and after a reply dialog reports success.
 */
package com.dralatix.conference.twitter.view.details;

import android.os.Bundle;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.dao.TwitterDAO;
import com.dralatix.conference.twitter.event.TwitterOnTweetSentEvent;
import com.dralatix.conference.twitter.service.TwitterStatusRelationshipWrapper;
import com.dralatix.conference.twitter.service.TwitterUserRelationshipWrapper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import java.text.MessageFormat;
import java.util.ArrayList;

import twitter4j.Status;

public class TwitterDetailsFragment extends QMDetailsViewFragment {

	public static final String TAG = TwitterDetailsFragment.class.getName();

	private QMTwitterComponent mTwitterComponent;
	private TwitterDAO mTwitterDAO;
	/**
	 * The tweet being shown, read from the "tweetObj" argument; every action reads it, so it must
	 * be set before any of them runs.
	 */
	private Status qTweet;
	private Localer mLocaler;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

        // The localizer is kept so the callbacks below can look up their toast texts.
        mLocaler = getQMQuickEvent().getLocaler();

		Bundle bundle = getArguments();
        // This cast is outside the try, so it fails at once unless qmComponent is a
        // QMTwitterComponent.
        mTwitterComponent = (QMTwitterComponent)qmComponent;
        mTwitterDAO = mTwitterComponent.getTwitterDAO();
         
		// With no arguments, qTweet and mDetailObject are left unset.
		if (bundle != null) {
			qTweet = (Status) bundle.get("tweetObj");
			long qTweetDBId = bundle.getLong("ID");
			// The detail object is loaded through the DAO by the row id stored under "ID";
			// Bundle.getLong gives 0 when that key is absent.
			mDetailObject = mTwitterDAO.init(qTweetDBId);
		}
		// Exceptions from fetching or attaching the helper are only logged; the null check below
		// is what stops a fragment that got no helper.
		try {
			mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();			
			((TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper).setTweet(qTweet);
			mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
		} catch (Exception e) {
			QL.with(qmContext, this).e("Exception during onCreate()", e);
		}

		if (mDetailViewFragmentHelper == null) {
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class
					.getSimpleName()
					+ " must be provided by the "
					+ QMComponent.class.getSimpleName());
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetches the DAO again only if it is null when the fragment resumes.
		if (mTwitterDAO == null) {
            mTwitterDAO = ((QMTwitterComponent)qmComponent).getTwitterDAO();
		}
	}

	public long getCurrentUserId(){
	    return mTwitterComponent.getCurrentUserId();
	}
	 
	public void reply() {
		qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(QMTwitterComponent.getComponentName(),
				"sent:tertiary");
		mTwitterComponent.showPostDialog(mContext,
				"@" + qTweet.getUser().getScreenName() + " ",
				new QMCallback<Boolean>(){
					public void done(Boolean dialogDismissSuccess, Exception e) {
						if (dialogDismissSuccess) {
							refreshTwitterDetails();
						}
					}	
		});
    }

	public void retweet() {
        setLoadingProgressBarVisible(true); 
        // The helper is held in a final local so the anonymous callbacks can use it.
        final TwitterDetailViewFragmentHelper helper = ((TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper);

        mTwitterComponent.retweet(qTweet.getId(), new QMCallback<Status>(){
            public void done(Status object, Exception e) {
            	// On failure only the progress bar and a toast change; the retweet control keeps
            	// its state.
            	if(e!=null){
            		QL.with(qmContext, this).d(e.getMessage(), e);
					final String retweetFail = mLocaler.getString(L.ALERT_RETWEET_FAIL);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setLoadingProgressBarVisible(false);
							ActivityUtility.showShortToastMessage(getActivity(), retweetFail);
						}
					});
            		
            	}else{
					final String msg = mLocaler.getString(L.ALERT_RETWEET);

					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {

                    		// A TwitterOnTweetSentEvent is posted on the event bus after a
                    		// successful retweet, on the UI thread.
                    		TwitterOnTweetSentEvent event = new TwitterOnTweetSentEvent();
                    		QMEventBus.getInstance().post(event);

                            setLoadingProgressBarVisible(false);
							ActivityUtility.showShortToastMessage(getActivity(), msg);
							helper.setReTweetChecked(true);
						}
					});
            	}
            }
        });
    }
	
	/**
	 * Sends the whole tweet to the component, and the toast text is picked from the favourited
	 * state of the tweet that comes back. For example, a returned status with isFavorited() true
	 * shows ALERT_FAVOURITE, and false shows ALERT_UNFAVOURITE.
	 */
	public void favourite()
    {
        setLoadingProgressBarVisible(true);
        
        final TwitterDetailViewFragmentHelper helper = ((TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper);
        
        mTwitterComponent.favorite(qTweet, new QMCallback<Status>(){
            public void done(Status status, Exception e) {
            	if(e!=null){
            		QL.with(qmContext, this).d(e.getMessage(), e);

					final String favouriteFailed = mLocaler.getString(L.ALERT_FAVOURITE_FAILED);
					final String unFavouriteFailed = mLocaler.getString(L.ALERT_UNFAVOURITE_FAILED);

            		// qTweet is not changed on failure, so the message is chosen from its old
            		// state.
            		runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setLoadingProgressBarVisible(false);
                            ActivityUtility.showShortToastMessage(getActivity(), (qTweet.isFavorited() ? favouriteFailed : unFavouriteFailed));
							// Restore the checkbox to the tweet's unchanged favourite state
							helper.setFavouriteChecked(qTweet.isFavorited());
						}
					});
            	}else{
            		// qTweet is replaced with the returned status before the UI runnable reads it,
            		// so the toast, the checkbox and later actions all use the new state.
            		qTweet = status;
					final String favourite = mLocaler.getString(L.ALERT_FAVOURITE);
					final String unFavourite = mLocaler.getString(L.ALERT_UNFAVOURITE);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setLoadingProgressBarVisible(false);
                            ActivityUtility.showShortToastMessage(getActivity(), (qTweet.isFavorited() ? favourite : unFavourite));
							helper.setFavouriteChecked(qTweet.isFavorited());
						}
					});
				}
            }
        });
    }
	
	/**
	 * Follows the tweet's author by user id. On success the toast is the screen name plus a space
	 * plus the localized text, e.g. "alice " followed by ALERT_FOLLOW.
	 */
	public void follow()
    {
        setLoadingProgressBarVisible(true);
        
        final TwitterDetailViewFragmentHelper helper = ((TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper);

        mTwitterComponent.follow(qTweet.getUser().getId(), new QMCallback<TwitterUserRelationshipWrapper>(){
            public void done(final TwitterUserRelationshipWrapper user, Exception e) {
            	if(e!=null){
            		QL.with(qmContext, this).d(e.getMessage(), e);

					final String msg = mLocaler.getString(L.ALERT_FOLLOW_FAILED);
            		runOnUiThread(new Runnable() {

						@Override
						public void run() {
							setLoadingProgressBarVisible(false);
							ActivityUtility.showShortToastMessage(getActivity(), msg);
                            // On failure the wrapper may be null or have no relationship, so the
                            // follow button is set only when both are present.
                            if (user != null && user.getRelationship() != null) {
								helper.setFollowButtonState(user.getRelationship().isSourceFollowingTarget());
							}
						}
					});

            		
            	}else{
					final String msg = mLocaler.getString(L.ALERT_FOLLOW);
            		runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setLoadingProgressBarVisible(false);
							ActivityUtility.showShortToastMessage(getActivity(),
									MessageFormat.format("{0} ", user.getUser().getScreenName()) + msg);
                            // The button shows whether the current user now follows the author, as
                            // reported by the relationship.
                            if (user != null && user.getRelationship() != null) {
								helper.setFollowButtonState(user.getRelationship().isSourceFollowingTarget());
							}
						}
					});
            	} 
            }
        });
    }
	
	/**
	 * Mirrors follow with unfollow: it gives the same toast format, takes the same guarded
	 * relationship check and uses the UNFOLLOW texts.
	 */
	public void unFollow()
    {
        setLoadingProgressBarVisible(true);
        
        final TwitterDetailViewFragmentHelper helper = ((TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper);

        mTwitterComponent.unfollow(qTweet.getUser().getId(), new QMCallback<TwitterUserRelationshipWrapper>(){
            public void done(final TwitterUserRelationshipWrapper user, Exception e) {
            	if(e!=null){
            		QL.with(qmContext, this).d(e.getMessage(), e);
					final String msg = mLocaler.getString(L.ALERT_UNFOLLOW_FAILED);
            		runOnUiThread(new Runnable() {

						@Override
						public void run() {
							setLoadingProgressBarVisible(false);
							ActivityUtility.showShortToastMessage(getActivity(), msg);
                            if (user != null && user.getRelationship() != null) {
								helper.setFollowButtonState(user.getRelationship().isSourceFollowingTarget());
							}
							
						}
					});
            	}else{
					final String msg = mLocaler.getString(L.ALERT_UNFOLLOW);

            		runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setLoadingProgressBarVisible(false);
							ActivityUtility.showShortToastMessage(getActivity(),
									MessageFormat.format("{0} ", user.getUser().getScreenName()) + msg);
                            if (user != null && user.getRelationship() != null) {
								helper.setFollowButtonState(user.getRelationship().isSourceFollowingTarget());
							}

						}
					});
            	}
            }
        });
    }
	
	/**
	 * Returns without a request when the fragment is not added or isOnlineForAction says no.
	 * Otherwise it fetches the tweet's current status and the relationship with its author, then
	 * syncs the favourite, retweet and follow controls.
	 */
	public void refreshTwitterDetails(){
		if (!isAdded() || !ActivityUtility.isOnlineForAction(getActivity())) {
			return;
		}
		setLoadingProgressBarVisible(true);
        mTwitterComponent.getTweetStatus(qTweet.getId(), qTweet.getUser().getId(), new QMCallback<TwitterStatusRelationshipWrapper>(){
            public void done(final TwitterStatusRelationshipWrapper status, Exception e) {
            	// The progress bar is hidden here, before the error check, so both outcomes clear
            	// it.
            	setLoadingProgressBarVisible(false);
        		if(e!=null){
        			QL.with(qmContext, this).d(e.getMessage(), e);
        		}else{
        			// The fetched status replaces qTweet and is handed to the helper before the
        			// controls are updated from it.
        			qTweet = status.getStatus();
        			((TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper).setTweet(qTweet);
        			final TwitterDetailViewFragmentHelper helper = ((TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper);
        			runOnUiThread(new Runnable() { 
        				@Override
        				public void run() { 
        					helper.setFavouriteChecked(qTweet.isFavorited());
        					helper.setReTweetChecked(qTweet.isRetweetedByMe());
        					// The follow button is left as it is when no relationship came back.
        					if (status.getRelationship() != null) {
        						helper.setFollowButtonState(status.getRelationship().isSourceFollowingTarget());
        					}
        				}
        			});
        		} 
            }
        });
	}

	/**
	 * When the loader has delivered its sections, the live tweet state is fetched so the controls
	 * match it.
	 */
	@Override
	protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> dataSet) {
		super.onLoaderFinish(dataSet);
		refreshTwitterDetails();
	}
}
