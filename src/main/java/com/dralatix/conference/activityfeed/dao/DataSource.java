package com.dralatix.conference.activityfeed.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Pages feed items in buckets of NUMBER_ITEMS_DISPLAYED, keeping two consecutive buckets so that
 * one page can span the boundary between them.
 */
public abstract class DataSource {

    public static final int NUMBER_ITEMS_DISPLAYED = 20;
    protected QMQuickEvent mQMQuickEvent;

    //this will be set by passing the DataSourceUIModel into the helper, and parsing the results...
    private boolean isEnabled = false;


    /*
    *   Have two buckets that will each hold 20 items.  Whenever a new set of items are needed, the FeedItems will
    *   be asked for from the datasource.  When the start location passes the end of the first bucket,
    *   the buckets are shifted and the next 20 are fetched.
    */
    private ArrayList<FeedItem> mFeedItemsFirstBucket = null;
    private ArrayList<FeedItem> mFeedItemsSecondBucket = null;
    /**
     * These are bucket indices, not sizes: bucket n covers positions n*20 through n*20+19.
     */
    private int numberOfFirstBucket;
    private int numberOfSecondBucket;
    private int mCurrentStartLocation;


    public DataSource(QMQuickEvent quickEvent) {

        mQMQuickEvent = quickEvent;

        resetDataSource();

    }


    /**
     * Clears all current data and restarts the buckets and start location counter.
     */
    protected void resetDataSource() {
        cleanupAndResetPointers();
    }


    protected void cleanupAndResetPointers(){
        //clean up and reset any data
        cleanupDataSource();
        //start pointer at the beginning
        mCurrentStartLocation = 0;
        //start the buckets to get two consecutive buckets
        numberOfFirstBucket = 0;
        // The buckets start as indices 0 and 1, covering positions 0 to 39.
        numberOfSecondBucket = 1;
    }

    protected void resetBuckets(Context context, String filter){
        mFeedItemsFirstBucket = getCurrentFeedItems(context, computeStartLocationOfBucket(numberOfFirstBucket), filter);
        mFeedItemsSecondBucket = getCurrentFeedItems(context, computeStartLocationOfBucket(numberOfSecondBucket), filter);
    }

    public void updatePositionOfDisplayedItems(int positionOfLastItemDisplayed) {
        // The offset is cumulative: showing positions 0 to 19 moves the start from 0 to 20.
        mCurrentStartLocation += positionOfLastItemDisplayed + 1;
    }


    public ArrayList<FeedItem> getCurrentFeedItems(Context context){
        return getCurrentFeedItems(context, null);
    }

    public ArrayList<FeedItem> getCurrentFeedItems(Context context, String filter) {

        // The filter is used only when the buckets are fetched; once they are loaded, a different
        // filter has no effect until the buckets are reset.
        if (bucketResetNeedsToBePerformed()) {
            //the bucket needs to be reset
            resetBuckets(context, filter);

        } else {
            //at this point, we should inspect if the currentStartLocation has passed into a new bucket,
            //and if so, then we perform the increment
            incrementFeedItems(context, filter);

        }

        ArrayList<FeedItem> listFeedItemsToReturn;
        if(mFeedItemsFirstBucket == null){
            listFeedItemsToReturn = new ArrayList<>();
        } else {

            //grab whatever is left in the FIRST bucket only if need be
            if( mCurrentStartLocation <= computeEndLocationOfBucket(numberOfFirstBucket) && mCurrentStartLocation < (computeStartLocationOfBucket(numberOfFirstBucket) + mFeedItemsFirstBucket.size())) {
                listFeedItemsToReturn = new ArrayList<>(mFeedItemsFirstBucket.subList(mCurrentStartLocation - computeStartLocationOfBucket(numberOfFirstBucket), mFeedItemsFirstBucket.size()));
            } else {
                //do not grab anything from the first bucket, since it has already been looked at
                listFeedItemsToReturn = new ArrayList<>();
            }

            //grab whatever we need to complete this list if necessary
            if( mCurrentStartLocation <= computeEndLocationOfBucket(numberOfSecondBucket) && mCurrentStartLocation < (computeStartLocationOfBucket(numberOfSecondBucket) + mFeedItemsSecondBucket.size())) {
                // The page is capped at 20 items: if 15 come from the first bucket, at most 5 are
                // taken from the second.
                int offsetInSecondBucket = Math.max(0, mCurrentStartLocation - computeStartLocationOfBucket(numberOfSecondBucket));
                int numberOfItemsFromSecondBucket = Math.min(NUMBER_ITEMS_DISPLAYED - listFeedItemsToReturn.size(), mFeedItemsSecondBucket.size() - offsetInSecondBucket);
                if (numberOfItemsFromSecondBucket > 0) {
                    listFeedItemsToReturn.addAll(mFeedItemsSecondBucket.subList(offsetInSecondBucket, offsetInSecondBucket + numberOfItemsFromSecondBucket));
                }
            }


        }

        return listFeedItemsToReturn;

    }

    private void incrementFeedItems(Context context, String filter) {

        // The buckets shift by one only after the start location passes the end of the first
        // bucket; if nothing new is fetched, they stay as they are.
        if( mCurrentStartLocation > computeEndLocationOfBucket(numberOfFirstBucket) ){

            //fetch the bucket following the second bucket
            ArrayList<FeedItem> feedItems = getCurrentFeedItems(context, computeEndLocationOfBucket(numberOfSecondBucket) + 1, filter);

            //if there are no new feedItems, then no need to do any assignments
            if(feedItems.size() > 0) {
                mFeedItemsFirstBucket = mFeedItemsSecondBucket;
                mFeedItemsSecondBucket = feedItems;
                numberOfFirstBucket = numberOfSecondBucket;
                numberOfSecondBucket++;
            }


        }

    }

    private int computeStartLocationOfBucket(int numberOfBucket) {
        // Example: bucket 2 starts at position 40.
        return numberOfBucket * NUMBER_ITEMS_DISPLAYED;
    }

    private int computeEndLocationOfBucket(int numberOfBucket) {
        // Example: bucket 2 ends at position 59.
        return ((numberOfBucket + 1) * NUMBER_ITEMS_DISPLAYED) - 1;
    }

    protected abstract ArrayList<FeedItem> getCurrentFeedItems(Context context, int firstDisplayLocationIndex);

    protected abstract ArrayList<FeedItem> getCurrentFeedItems(Context context, int firstDisplayLocationIndex, String appendToWhereClause);

    /**
     * Each item's tearDown runs synchronously before the lists are cleared; afterwards the buckets
     * are null, so the next fetch reloads them.
     */
    public void cleanupDataSource() {

        if (mFeedItemsFirstBucket != null) {

            Observable.fromIterable(mFeedItemsFirstBucket)
                    .map(new Function<FeedItem, FeedItem>() {
                        @Override
                        public FeedItem apply(FeedItem feedItem) throws Exception {
                            feedItem.tearDown();
                            return feedItem;
                        }
                    })
                    .subscribe();

            mFeedItemsFirstBucket.clear();
            mFeedItemsFirstBucket = null;
        }

        if (mFeedItemsSecondBucket != null) {

            Observable.fromIterable(mFeedItemsSecondBucket)
                    .map(new Function<FeedItem, FeedItem>() {
                        @Override
                        public FeedItem apply(FeedItem feedItem) throws Exception {
                            feedItem.tearDown();
                            return feedItem;
                        }
                    })
                    .subscribe();

            mFeedItemsSecondBucket.clear();
            mFeedItemsSecondBucket = null;
        }

    }


    protected boolean bucketResetNeedsToBePerformed(){
        return (mFeedItemsFirstBucket == null);
    }

    protected abstract ArrayList<FeedItem> convertActiveRecordToFeedItem(Context context, Cursor feedCursor);

    public abstract DataSourceFeedItemLink.ComponentType getComponentType();

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
