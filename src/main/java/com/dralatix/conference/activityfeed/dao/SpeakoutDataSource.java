/*
 * Pages speak-outs from the "Generalposts" topic out of the speak-outs component's DAO and wraps
 * each one as a SpeakOutFeedItem. Each page holds 20 rows taken from a start location and may be
 * narrowed by a filter.
 */
package com.dralatix.conference.activityfeed.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink.ComponentType;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.dao.SpeakOutFeedItem;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class SpeakoutDataSource extends DataSource {

	private SpeakOutDAO mSpeakoutDAO;
	private QMSpeakoutsComponent mSpeakoutsComponent;
	
	protected Context mContext;
	
	public SpeakoutDataSource(QMQuickEvent eventObject, Context context) {
		super(eventObject);
		mContext = context;
		// The event must hold a speak-outs component under its key. Otherwise getSpeakOutDAO is
		// called on null and construction fails.
		mSpeakoutsComponent = (QMSpeakoutsComponent) eventObject.getQMComponentsByKey().get(QMSpeakoutsComponent.getComponentKey());
		mSpeakoutDAO = mSpeakoutsComponent.getSpeakOutDAO();
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int startLocation) {
		Cursor cursor = mSpeakoutDAO.getAllTopicSpeakOutsWithLimit("Generalposts", startLocation, 20);
		return convertActiveRecordToFeedItem(context, cursor);
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int startLocation, String filter) {

		// An empty filter falls back to the unfiltered query, so both paths use the same topic,
		// offset and page size of 20.
		if(TextUtility.isEmpty(filter)) {
			return getCurrentFeedItems(context, startLocation);
		}
		
		Cursor cursor = mSpeakoutDAO.getAllTopicSpeakOutsWithLimit("Generalposts", startLocation, 20, filter);
		return convertActiveRecordToFeedItem(context, cursor);
	}

	@Override
	protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Context context, Cursor cursor) {
		SpeakOutFeedItem speakoutFeedItem;
		ArrayList<FeedItem> feedItems = new ArrayList<>();
		// An empty cursor is closed here and yields an empty list. A non-empty cursor is handed to
		// convertToList, and the items keep the order of the list it returns.
		if(cursor.getCount() > 0) {
			ArrayList<QMSpeakOut> speakouts = mSpeakoutDAO.convertToList(cursor);
			
			for(int i=0; i < speakouts.size(); i++) {
				speakoutFeedItem = new SpeakOutFeedItem(context, mQMQuickEvent, speakouts.get(i)); 
				feedItems.add(speakoutFeedItem);
			}
		} else {
			cursor.close();
		}
		return feedItems;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SPEAKOUTS;
	}
}
