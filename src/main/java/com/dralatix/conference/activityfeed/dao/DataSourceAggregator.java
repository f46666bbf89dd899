/*
 * Merges feed items from the registered data sources into one sorted feed of at most 20 items. It
 * also tells each source how far the shown feed reached into that source's own items. Nearly every
 * method locks the aggregator, so changes to the source list do not interleave with reads of it.
 */
package com.dralatix.conference.activityfeed.dao;

import android.content.Context;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink.ComponentType;
import com.dralatix.conference.activityfeed.model.FeedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DataSourceAggregator {

	/**
	 * Sources are kept in the order they were registered. Disabled sources stay in the list but
	 * are skipped when items are gathered.
	 */
	private ArrayList<DataSource> mDataSources;

	public DataSourceAggregator() {
		this.mDataSources = new ArrayList<>();
	}

	public synchronized void addDataSource(DataSource dataSource) {
		this.mDataSources.add(dataSource);
	}

	public synchronized boolean isEmpty() {
		return mDataSources.isEmpty();
	}
	
	public synchronized ArrayList<FeedItem> getCurrentItems(Context context) {
		return getCurrentItems(context, null);
	}

	public synchronized ArrayList<FeedItem> getCurrentItems(final Context context, String filter) {
		ArrayList<FeedItem> feedItems = new ArrayList<>();
		for(DataSource dataSource : mDataSources) {
			if(dataSource.isEnabled()) {
				feedItems.addAll(dataSource.getCurrentFeedItems(context, filter));
			}
		}

		// Sorting the merged list before truncating means the cap keeps the items the comparator
		// ranks first, whichever source they came from.
		Collections.sort(feedItems, new FeedItem.FeedItemComparator());

		int numberOfDisplayItems = 20;
		numberOfDisplayItems = Math.min(feedItems.size(), numberOfDisplayItems);


		// Get the first items of our array
		ArrayList<FeedItem> feedItemsToDisplay = new ArrayList<>(feedItems.subList(0, numberOfDisplayItems));

		return feedItemsToDisplay;
	}

	public synchronized void incrementItems(ArrayList<FeedItem> feedItems) {
		if (feedItems != null) {
			HashMap<ComponentType, Integer> lastPositionOfEachComponentType = new HashMap<>();
			// Go through feed items and keep track of last location of each component type
			for (int i = 0; feedItems != null && i < feedItems.size(); i++) {
				FeedItem feedItem = feedItems.get(i);
				ComponentType currentComponentType = feedItem.getComponentType();

				// The stored value is the count of that type's items minus one. For types A, B, A
				// the map ends with A at 1 and B at 0.
				int lastPositionOfComponentType = 0;
				if (lastPositionOfEachComponentType.containsKey(currentComponentType)) {
					lastPositionOfComponentType = lastPositionOfEachComponentType.get(currentComponentType) + 1;
				}

				lastPositionOfEachComponentType.put(currentComponentType, lastPositionOfComponentType);
			}

			for (DataSource dataSource : mDataSources) {
				ComponentType componentType = dataSource.getComponentType();
				// Sources whose type has no item in the list are left without an update.
				if (lastPositionOfEachComponentType.containsKey(componentType)) {
					dataSource.updatePositionOfDisplayedItems(lastPositionOfEachComponentType.get(componentType));
				}
			}
		}
	}
	
	public synchronized void updateDataSources() {
		for(DataSource dataSource : mDataSources) {
			dataSource.resetDataSource();
		}
	}
	
	public synchronized void removeAllDataSources() {
		mDataSources.clear();
	}

	public synchronized void cleanupDataSources() {
		for(DataSource dataSource : mDataSources) {
			dataSource.cleanupDataSource();
		}
	}

	/**
	 * Returns the first source with the given type, or null if there is none. componentType must
	 * not be null, because equals is called on it.
	 */
	public DataSource getDataSourceByComponentType(ComponentType componentType) {
		for(DataSource dataSource : mDataSources) {
			ComponentType currentComponentType = dataSource.getComponentType();

			if (componentType.equals(currentComponentType)) {
				return dataSource;
			}
		}
		return null;
	}
}
