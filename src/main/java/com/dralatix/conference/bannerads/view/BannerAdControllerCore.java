/*
 * Rotates banner ads through one ImageView on a Handler. startRotate queries the active ads, hides
 * the view when there are none, and otherwise posts a LoadNewAdTask. That task shows an ad, saves
 * its id, wires a click listener and reposts itself after the ad's interval, wrapping from the
 * last ad to the first. stopRotate and every startRotate go through resetState, which cancels the
 * pending task, raises isStopped and closes the cursor, so one controller runs at most one task at
 * a time.
 */
package com.dralatix.conference.bannerads.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.Iterator;

public class BannerAdControllerCore implements BannerAdController {

    private Context mContext;
    QMContext mQMContext;
    /**
     * Bound to the looper of the thread that builds the controller. The constructor must run on a
     * looper thread, and every task run, which updates the ImageView, happens on that thread.
     */
    private Handler mHandler;
    private ImageView mBannerAdImageView;
    private BannerAdCallback mCallback;
    private QMQuickEvent mQuickEvent;
    private QMSharedPreferenceManager mSharedPref;
    private BannerAdDAO mBannerAdDAO;
    /**
     * Raised by resetState and cleared by startRotate; while it is raised, LoadNewAdTask.run
     * returns without showing or rescheduling.
     */
    private boolean isStopped = false;
    /**
     * Kept open from startRotate until the next resetState closes it.
     */
    private Cursor mCursor;
    // default time delay, can be overridden by individual Advertisement
    private static long mDelayMillis = 2000;
    private LoadNewAdTask mTask;
    private QPicQMContext mQPicContext;
    
    public BannerAdControllerCore(Context c, QMContext qmContext, QMBannerAdsComponent component, ImageView imageView, BannerAdCallback callback, QMQuickEvent quickEvent) {
        mContext = c;
        mQMContext = qmContext;
        mHandler = new Handler();
        mBannerAdImageView = imageView;
        mCallback = callback;
        mQuickEvent = quickEvent;
        mSharedPref = new QMSPManagerImpl(c);
        mBannerAdDAO = component.getBannerAdDAO();
        mQPicContext = quickEvent.getQPicContext();
    }
    
    /**
     * Runs the listing query only to count its rows, closing the cursor at once. True when at
     * least one active ad with a positive interval exists.
     */
    public boolean hasBannersToLoad(){
        Cursor cursor = mBannerAdDAO.getListingData();
        boolean hasBanners = cursor.getCount() > 0;
        cursor.close();
        return hasBanners;
    }
    
    /**
     * starts LoadNewAdTask runnable and controls the rotation of BannerAds
     */
    public void startRotate(){
        QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("startRotate()");
        resetState();
        // resetState leaves isStopped raised, so it must be cleared here, or the task's first run
        // would return at once.
        isStopped = false; 
        mCursor = mBannerAdDAO.getListingData();
        ArrayList<QMBannerAd> bannerAdsArrayList = mBannerAdDAO.convertToList(mCursor);
        // A view is reported only when there is exactly one ad, and once per startRotate; with
        // several ads nothing is reported here.
        if (bannerAdsArrayList.size() == 1) {
            //there is only 1 Ad so count how many times this ad is seen
            QMBannerAd bannerAd = bannerAdsArrayList.get(0);
            mQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(QMBannerAdsComponent.getComponentName(), "details:primary", bannerAd.getBannerAdId(), "HomeView");
        }
        QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).d("# Ads to rotate and display: " + bannerAdsArrayList.size());
        if (bannerAdsArrayList.size() <= 0) {
            mBannerAdImageView.setVisibility(ImageView.GONE);
        } else {
            mBannerAdImageView.setVisibility(ImageView.VISIBLE);
            mTask = new LoadNewAdTask(bannerAdsArrayList);
            //look into the shared preferences to see if the AdId is set otherwise load 1st in list
            QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("starting new BannerAd task!");
            // The first ad appears asynchronously, about a millisecond after startRotate returns.
            mHandler.postDelayed(mTask, 1);
        }
    }
    
    /**
     * stops Rotate BannersAd process as well as removes any callbacks and resets all internal methods
     */
    public void stopRotate(){
        QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("stopRotate()");
        resetState();
    }
    
    /**
     * Resets any previous uage of BannerAdControllerCore.
     * Should be called every time startRotate() and stopRotate() is called.
     */
    private void resetState(){
        if(mTask != null){
            mHandler.removeCallbacks(mTask);
            QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).d("Previous Banner Ad reset.");
        }
        isStopped = true;
        mTask = null;
        if (mCursor != null) {
            mCursor.close();
        }
    }
    
    private class BannerClickListener implements View.OnClickListener {
        
        private String mWebUrl;
        private String mBannerId;

        public BannerClickListener(String bannerAdId, String weblink) {
            mWebUrl = weblink;
            mBannerId = bannerAdId;
        }

        public void onClick(final View view) {
            // With a null or blank link the click does nothing, and no analytics event is sent.
            if (mWebUrl == null || TextUtils.isEmpty(mWebUrl.trim())) {
                // if no url specified, there is nowhere to go
                return;
            }
            final Intent i = new Intent(Intent.ACTION_VIEW);
            if (!mWebUrl.startsWith("http")&& !mWebUrl.startsWith("qmlink")) {
                mWebUrl = "http://" + mWebUrl;
            }
            i.setData(Uri.parse(mWebUrl));
            
            String source = "HomeView";
            if(mCallback!=null){
                source = mCallback.getOnBannerAdClickAnalyticsEvent();
            }
            mQuickEvent.getQMAnalyticsHelper().reportAnalyticsByDescription("BannerAdClick", mBannerId, source);
            mContext.startActivity(i);
        }

    }
    
    private class LoadNewAdTask implements Runnable{
        private Iterator<QMBannerAd> mIterator;
        private ArrayList<QMBannerAd> mBannerAdsArrayList;
        private static final String BANNER_PREF_KEY_AD_ID = "key_ad_id";
        
        public LoadNewAdTask(ArrayList<QMBannerAd> bannerAdsArrayList){
            // Reads the id saved by the previous rotation. The empty default means the rotation
            // starts at the first ad.
            String adId = mSharedPref.getStringSharedPreferences(BANNER_PREF_KEY_AD_ID, "");
            QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("last saved AdId is: "+adId);
            mBannerAdsArrayList = bannerAdsArrayList;
            if(mBannerAdsArrayList != null){
                mIterator = mBannerAdsArrayList.iterator();
                if(adId != null && !TextUtils.isEmpty(adId.trim())){
                    // Moves the iterator past the saved ad so the first run shows the ad after it.
                    // With ads A, B and C and B saved, the first run shows C.
                    while(mIterator.hasNext()){
                        QMBannerAd bannerAd = mIterator.next();
                        if(bannerAd.getBannerAdId().equals(adId)){
                            QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("has found banner "+adId);
                            break;
                        }
                    }
                    // If the saved ad was last, or is absent, the iterator is used up and
                    // restarts. With C saved, the first run shows A.
                    if(!mIterator.hasNext()){
                        mIterator = mBannerAdsArrayList.iterator();
                    }
                }
                
            }
        }
        
        @Override
        public void run() {
            if (isStopped) {
                return;
            }
            String imageUrl = "";
            if (mBannerAdsArrayList.size() > 0) {
                if (mIterator.hasNext()) {
                    QMBannerAd bannerAd = mIterator.next();
                    // An interval of 5 gives a delay of 5000 ms, while a non-positive interval
                    // keeps the delay last set.
                    if (bannerAd.getRotateInterval() > 0) {
                        mDelayMillis = bannerAd.getRotateInterval() * 1000;
                    }

                    String webUrl = bannerAd.getLink();
                    imageUrl = bannerAd.getImageUrl();
                    String bannerId = bannerAd.getBannerAdId();
                    QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("display new ad: "+bannerAd.getObjectId());
                    // Saving the id on every show lets the next startRotate resume after this ad.
                    storeBannerAdId(bannerAd.getBannerAdId());
                    mBannerAdImageView.setOnClickListener(new BannerClickListener(bannerId, webUrl));
                    if (imageUrl == null || TextUtils.isEmpty(imageUrl.trim())) {
                        // if not url specified, we cannot load an image
                        mBannerAdImageView.setImageResource(R.drawable.image_banner_placeholder);
                    } else {
                        mQPicContext.with(mContext).load(imageUrl).placeholder(R.drawable.image_banner_placeholder).into(mBannerAdImageView);
                    }
                    if (mCallback != null) {
                        mCallback.onBannerAdChange(bannerId);
                    }
                    // The same runnable is reposted, so mTask still identifies the pending post
                    // and resetState can cancel it.
                    mHandler.postDelayed(this, BannerAdControllerCore.mDelayMillis);
                }else{
                    // After the last ad the iterator restarts and the task reposts with no delay.
                    // The first ad therefore follows the last after only the last ad's own
                    // interval.
                    mIterator = mBannerAdsArrayList.iterator();
                    mHandler.postDelayed(this, 0);
                }
            }
        }
        
        private void storeBannerAdId(String objectId){
            mSharedPref.putStringSharedPreferences(BANNER_PREF_KEY_AD_ID, objectId);
        }
    }
    
}
