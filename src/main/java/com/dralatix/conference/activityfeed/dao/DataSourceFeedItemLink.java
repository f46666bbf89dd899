/*
 * Maps each activity-feed component to the data source class that supplies it, together with a
 * default title, whether that class's constructor takes a Context, an icon drawable and whether
 * the component appears in the filter.
 */
package com.dralatix.conference.activityfeed.dao;

import com.dralatix.conference.announcements.dao.AnnouncementsDataSource;
import com.dralatix.conference.events.dataSource.PopularEventsDataSource;
import com.dralatix.conference.gallery.dataSource.GalleryDataSource;
import com.dralatix.conference13.R;

public class DataSourceFeedItemLink {

	public enum ComponentType {
		ANNOUNCEMENTS(AnnouncementsDataSource.class, "Announcements", false, R.drawable.icon_activity_announcement, false),
		TWITTER(TwitterDataSource.class, "Twitter", true, R.drawable.icon_activity_twitter, true),
		EVENTS(PopularEventsDataSource.class, "What's On", false, R.drawable.icon_activity_time, true),
		GALLERY(GalleryDataSource.class, "Gallery", false, R.drawable.icon_activity_gallery, true),
		SPEAKOUTS(SpeakoutDataSource.class, "Speakouts", true, R.drawable.icon_activity_speakout, true),
		LOGOFEEDITEM(LogoDataSource.class, "Logo", false, 0, false);

		private final Class mDataSourceClass;
		private final String mDefaultTitle;
		/**
		 * True for TWITTER and SPEAKOUTS, matching the two-argument constructors of
		 * TwitterDataSource and SpeakoutDataSource. LogoDataSource takes only the event.
		 */
		private final boolean mConstructorRequiresContext;
		private final int mIconResourceId;
		private final boolean mDisplayInFilter;

		private ComponentType(Class dataSourceClass, String defaultTitle, boolean constructorRequiresContext, int iconResourceId, boolean displayInFilter) {
			this.mDataSourceClass = dataSourceClass;
			this.mDefaultTitle = defaultTitle;
			this.mConstructorRequiresContext = constructorRequiresContext;
			this.mIconResourceId = iconResourceId;
			this.mDisplayInFilter = displayInFilter;
		}

		public Class getDataSourceClass() {
			return mDataSourceClass;
		}
		
		public boolean getConstructorRequiresContext() {
			return mConstructorRequiresContext;
		}

		public int getIconResourceId() {
			return mIconResourceId;
		}
		
		public String getDefaultTitle() {
			return mDefaultTitle;
		}
		
		public boolean getDisplayInFilter() {
			return mDisplayInFilter;
		}
		
		/**
		 * Gives each constant a fixed integer from 0 to 5 in declaration order. The values come
		 * from the switch rather than ordinal(), so reordering the constants leaves them
		 * unchanged, while a new constant without a case gets -1.
		 */
		public int getItemType() {
			int itemType = -1;
			switch(this) {
				case ANNOUNCEMENTS:
					itemType = 0;
					break;
				case TWITTER:
					itemType = 1;
					break;
				case EVENTS:
					itemType = 2;
					break;
				case GALLERY:
					itemType = 3;
					break;
				case SPEAKOUTS:
					itemType = 4;
					break;
				case LOGOFEEDITEM:
					itemType = 5;
				break;

			}
			return itemType;
		}
	}
}
