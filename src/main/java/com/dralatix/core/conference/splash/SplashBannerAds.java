/*
 * Rotates splash banner ads in an ImageView and signals a handler when the splash is over.
 * startRotate loads the ads from the DAO and posts a LoadNewAdTask after five seconds. The task
 * shows one ad per run and reschedules itself on mHandler. It calls stopRotate when the list is
 * empty, the ads run out, or the display limit or a blank URL is hit. The last counted ad is kept
 * in shared preferences so the next splash resumes after it.
 */
package com.dralatix.core.conference.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.Iterator;

public class SplashBannerAds {
	/** Handler message for when the splash is done, or there are no AdTasks */
	public static final int HANDLER_SPLASH_ADS_FINISHED = 4;

	/**
	 * Default wait in milliseconds, used before the first ad and whenever an ad's rotate interval
	 * is 0.
	 */
	private static long mDelayMillis = 5000;
	final String LOG_KEY_SPLASH = "Splash";
	protected Handler mHandler;
	private boolean mFirstTime = true;
	private int mNbSplash = 1;
	private int mNbSplashShown = 1;
	private Context mContext = null;
	QMContext mQMContext;
	private Cursor mCursor = null;
	private Handler mFinishHandler;
	protected ImageView mSplashAdImageView;
	protected String mBannerType;
	protected BannerAdDAO mBannerAdDAO;

	protected LoadNewAdTask mTask;
	private QPicQMContext mQPicContext;

	public SplashBannerAds(Context context, QMContext qmContext,
			BannerAdDAO dao, QPicQMContext qPicQMContext,
			Handler splashFinishedHandler, ImageView splashAdImageView,
			int nbSplash, String bannerType) {

		this.mContext = context;
		mQMContext = qmContext;
		// This handler is bound to the looper of the constructing thread, so every task run and
		// the stopRotate calls it makes happen on that thread.
		mHandler = new Handler();
		mFinishHandler = splashFinishedHandler;
		mSplashAdImageView = splashAdImageView;
		mBannerType = bannerType;
		mFirstTime = true;
		mNbSplash = nbSplash;
		// Counts from 0 and is incremented before each display, so at most mNbSplash ads are
		// shown; e.g. nbSplash 3 shows three.
		mNbSplashShown = 0;
		mBannerAdDAO = dao;
		mQPicContext = qPicQMContext;
	}

	public void startRotate() {
		QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("splash startRotate()");
		mCursor = mBannerAdDAO.getListingData();

		ArrayList<QMBannerAd> mSplashAdsArrayList = mBannerAdDAO.convertToList(mCursor);

		mSplashAdImageView.setVisibility(View.VISIBLE);

		// Cancels a task still pending from an earlier start, so only the new task stays queued.
		if (mTask != null) {
			mHandler.removeCallbacks(mTask);
		}

		mTask = createNewLoadAdTask(mSplashAdsArrayList);
		QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("starting splash banners task!");
		mHandler.postDelayed(mTask, mDelayMillis);
	}

	protected LoadNewAdTask createNewLoadAdTask(
			ArrayList<QMBannerAd> mSplashAdsArrayList) {
		return new LoadNewAdTask(mSplashAdsArrayList);
	}

	public void stopRotate() {
		if (mCursor != null)
			mCursor.close();
		QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("splash stopRotate()");
		if (mTask != null) {
			mHandler.removeCallbacks(mTask);
		}

		mFinishHandler.sendEmptyMessage(HANDLER_SPLASH_ADS_FINISHED);
	}

	protected class LoadNewAdTask implements Runnable {
		private static final String SPLASH_PREF_KEY_AD_ID = "key_ad_splash_id";
		private static final String SPLASH_PREF = "splash_pref";
		private ArrayList<QMBannerAd> mSplashAdsArrayList;
		private Iterator<QMBannerAd> mIterator;

		public LoadNewAdTask(ArrayList<QMBannerAd> bannerAdsArrayList) {
			// Reads the ID of the last counted ad, which is empty when none has been stored yet.
			String oldSavedAdId = mContext.getSharedPreferences(SPLASH_PREF, 0)
					.getString(SPLASH_PREF_KEY_AD_ID, "");
			QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("last saved splash AdId is: " + oldSavedAdId);
			mSplashAdsArrayList = bannerAdsArrayList;

			if (mSplashAdsArrayList != null) {
				this.mIterator = mSplashAdsArrayList.iterator();

				if (oldSavedAdId != null && !TextUtils.isEmpty(oldSavedAdId.trim())) {
					// Moves the iterator past the saved ad, so the first run starts with the ad
					// after it; with [A, B, C] and B saved, C comes next.
					while (mIterator.hasNext()) {
						QMBannerAd nextAd = mIterator.next();
						if (nextAd.getBannerAdId().equals(oldSavedAdId)) {

							QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("has found splash " + oldSavedAdId);
							// We will now start with the next ad
							break;
						}
					}

					// The iterator is exhausted when the saved ad was last or is no longer listed,
					// so rotation restarts from the first ad; with C saved, A comes next.
					if (!mIterator.hasNext()) {
						mIterator = mSplashAdsArrayList.iterator();
					}
				}
			}
		}

		@Override
		public void run() {

			// An empty list stops at once and leaves the image view visible.
			if (mSplashAdsArrayList.size() <= 0) {
				stopRotate();
			} else if (mIterator.hasNext()) {
				QMBannerAd ad = mIterator.next();
				String url = ad.getImageUrl();
				// Stored before the URL check, so an ad skipped for a blank URL still counts as the
				// last shown one; the ad that the display limit stops does not, and comes first next time.
				if (mNbSplashShown < mNbSplash)
					storeBannerAdId(ad.getBannerAdId());

				// With nbSplash 2 and ads [A, B, C], A and B are stored and shown. C then raises
				// the count to 3, fails the limit check and stops rotation with B saved.
				mNbSplashShown++;
				if (url != null && !TextUtils.isEmpty(url.trim())
						&& mNbSplashShown <= mNbSplash) {
					QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("display new splash ad: " + ad.getBannerAdId());

					mQPicContext.with(mContext).
					load(url).placeholder(R.drawable.splash).into(mSplashAdImageView);
					
					// The interval is in seconds, so 3 means 3000 ms before the next run.
					long rotationTime = ad.getRotateInterval();
					if (rotationTime == 0)
						mHandler.postDelayed(this, mDelayMillis);
					else
						mHandler.postDelayed(this, rotationTime * 1000);
				} else {
					stopRotate();
				}
			} else {
				// Only this path, where the ads run out, hides the image; the other stop paths
				// leave it as it is.
				mSplashAdImageView.setVisibility(View.GONE);
				stopRotate();
			}
		}

		/**
		 * Helper method for storing the {@link QMBannerAd#getBannerAdId()} in
		 * {@link SharedPreferences} for later retrieval.
		 * 
		 * @param splashId
		 */
		private void storeBannerAdId(String splashId) {
			SharedPreferences settings = mContext.getSharedPreferences(
					SPLASH_PREF, 0);

			/* Load values into the Editor */
			SharedPreferences.Editor edit = settings.edit();
			QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("saving splash: " + splashId);
			edit.putString(SPLASH_PREF_KEY_AD_ID, splashId);

			// commit writes synchronously on the handler's thread before run carries on.
			edit.commit();
		}

	}

}
