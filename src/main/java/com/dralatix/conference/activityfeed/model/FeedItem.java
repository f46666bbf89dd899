/*
 * Base model for one card in the activity feed. It wraps an optional database object, holds the
 * context and event configuration, and derives a sort priority that FeedItemComparator uses to
 * order cards. Subclasses supply the component type and the time and date display strings. Every
 * constructor computes the priority from those strings by calling
 * calculatePriorityBasedOnDisplayTime, which subclasses may override. Clicks go through
 * onItemClick, analytics go through reportV2Analytics, and tearDown releases the wrapped object
 * when the card is discarded.
 */
package com.dralatix.conference.activityfeed.model;

import android.content.Context;

import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public abstract class FeedItem<T extends QMObject>{

    /**
     * Pinned items sort ahead of unpinned ones in FeedItemComparator. Only the four-argument
     * constructor sets this flag.
     */
    private boolean isPinned;
    protected long mPriority;
    protected T mItem;
    protected Context context;
    protected QMQuickEvent mQMQuickEvent;
    
    public FeedItem(Context context, QMQuickEvent qmQuickEvent){
    	this.context = context;
    	this.mQMQuickEvent = qmQuickEvent;
    	// This runs inside the superclass constructor, before any subclass field is assigned, so
    	// an override sees its own fields still unset. Subclasses that depend on those fields
    	// recompute the priority after assigning them.
    	mPriority = calculatePriorityBasedOnDisplayTime();
    }
    
    public FeedItem(Context context, QMQuickEvent qmQuickEvent, T item){
    	this.context = context;
    	this.mQMQuickEvent = qmQuickEvent;
        mItem = item;    
        mPriority = calculatePriorityBasedOnDisplayTime(); 
    }
    
    public FeedItem(Context context, QMQuickEvent qmQuickEvent, T item, boolean isPinned){
    	this.context = context;
    	this.mQMQuickEvent = qmQuickEvent;
        mItem = item;    
        mPriority = calculatePriorityBasedOnDisplayTime();
        this.isPinned = isPinned;
    }
    
    public long getPriority(){
        return mPriority;
    }
    
    public void setPriority(long priority){
        mPriority = priority;
    }
    
    public abstract DataSourceFeedItemLink.ComponentType getComponentType();

    public abstract String getTimeDisplayValue();
    
    public abstract String getDateDisplayValue();
    
    public int getCardIdentifierImage(){
    	return getComponentType().getIconResourceId();
    }
    
    public void onItemClick(Context context){
    	/** override to provide custom click handling behavior */
    }
    
    /**
     * Converts the display time and date strings into a Unix timestamp, so newer items get larger
     * priorities.
     */
    protected long calculatePriorityBasedOnDisplayTime(){
    	return DateTimeExtensions.convertToUnixTimestamp(context, getTimeDisplayValue(), getDateDisplayValue());
    }
    
    public T getItem(){
        return mItem;
    }
    
    /**
     *  <pre>
     *  Called when this object no longer needs to be used.
     *  </pre>
     */
    public void tearDown(){
    	if(mItem != null){
            mItem.invalidate();
        }
    }
    
    /**
     * Sorts the logo card first and the tweet-less Twitter card second, recognising each by its
     * fixed priority. A Twitter card built from a tweet carries the tweet's timestamp instead and
     * sorts like any other item.
     */
    public static class FeedItemComparator implements Comparator<FeedItem>{
		@Override
		public int compare(FeedItem lhs, FeedItem rhs) {
			// the Logo Item needs to be first
			if(lhs.getPriority() == LogoFeedItem.LOGO_ITEM_PRIORITY){
				return -1;
			}else if(rhs.getPriority() == LogoFeedItem.LOGO_ITEM_PRIORITY){
				return 1;
				
				
			// then the twitter item needs to be second if there is one
			}else if(lhs.getPriority() == TwitterFeedItem.TWITTER_ITEM_PRIORITY){
				return -1;
			}else if(rhs.getPriority() == TwitterFeedItem.TWITTER_ITEM_PRIORITY){
				return 1;
			}else{
				// if both are pinned or not, compare the timestamps of the item
				// otherwise return the pinned item as being "less"
				return ((!lhs.isPinned && !rhs.isPinned) || (lhs.isPinned && rhs.isPinned))?  (int) (rhs.getPriority() - lhs.getPriority()) :(lhs.isPinned)? -1 : 1;
			}
		}
    	
    }
    
    public boolean getIsPinned(){
    	return isPinned;
    }
    
    @SuppressWarnings("unchecked")
	public void reportV2Analytics(String targetComponent, String objectId) {
		QMAnalyticEvent analyticEvent = new QMAnalyticEvent(mQMQuickEvent);

		Map<String, String> extendedDataValue = new HashMap<String, String>();
		extendedDataValue.put("Type", targetComponent);

		Map<String, Object> extendedData = analyticEvent.getExtendedData(
				"Dictionary", "String",
				extendedDataValue);

		QMActivityFeedComponent activityFeedComponent = mQMQuickEvent
				.getQuickEventComponent().getActivityFeedComponent();

		mQMQuickEvent.getQMAnalyticsHelperV2(activityFeedComponent)
				.reportV2Event(
						activityFeedComponent.getAnalyticComponentType(),
						objectId,
						QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(),
						QMAnalyticEvent.ELEMENT_VALUES.ListItem.toString(), extendedData);
	}

    
}
