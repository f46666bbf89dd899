/*
 * Supplies click handlers for the list of objects linked to a landmark, opening the tapped item's
 * detail screen in place. The exhibitors and events components handed in at construction decide
 * which detail fragment is built, based on the component key bound into each handler. A handler
 * bound to any other key shows nothing new on click.
 */
package com.dralatix.conference.interactivemaps.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.adapter.UniversalSearchExpandableWidgetListAdapter;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class ObjectsLinkedToLandmarkWidgetListAdapter extends UniversalSearchExpandableWidgetListAdapter{
	private QMInteractiveMapsComponent mInteractiveMapsComponent;
	private QMExhibitorsComponent mExhibitorsComponent;
	private QMEventsComponent mEventsComponent;
	
	public ObjectsLinkedToLandmarkWidgetListAdapter(Context context, QMQuickEvent quickEvent, QMStyleSheet styleSheet, ArrayList<SearchDaoHelper> searchableData,
		QMInteractiveMapsComponent interactiveMapsComponent, QMExhibitorsComponent exhibitorsComponent, QMEventsComponent eventsComponent) {
		super(context, quickEvent, styleSheet, searchableData);
		mInteractiveMapsComponent = interactiveMapsComponent;
		mExhibitorsComponent = exhibitorsComponent;
		mEventsComponent = eventsComponent;
	}
	
	/**
	 * Packs the component id, row id, screen title and app id into a new bundle under fixed string
	 * keys.
	 */
	protected Bundle createBundle(String componentName, long objectId, String title, String snapEventAppId) {
		Bundle b = new Bundle();
		b.putString("component_id", componentName);
		b.putLong("ID", objectId);
		b.putString("activity_title", title);
		b.putString("snapEventAppId", snapEventAppId);
		return b;
	}

	/**
	 * componentKey must be non-null and registered in the quick event's component map, because
	 * click looks it up and calls getComponentId on the result before checking which component it
	 * is.
	 */
	public QMWidgetAction<QMObject> getItemClickListener(QMObject widgetObject, final String componentKey) {
		return new QMWidgetAction<QMObject>(mContext,widgetObject){
			@Override
			public void click(View v, QMObject data) {
				createBundle(mQMQuickEvent.getQMComponentsByKey().get(componentKey).getComponentId(), data.getId(),
					mQMQuickEvent.getLocaler().getString(L.LABEL_DETAILS), mQMQuickEvent.getAppId());
				
				// Keys are compared by value; each branch asks its own component for the tapped
				// object's detail fragment and places it in that component's fragment activity,
				// with the final flag false.
				if (componentKey.equals(QMExhibitorsComponent.getComponentKey())) {
					QMFragment fragment = mExhibitorsComponent.getDetailFragment(mContext, data);
					ActivityUtility.setActivityFragmentContent(mExhibitorsComponent.getFragmentActivity(mContext), fragment, false);
				}else if (componentKey.equals(QMEventsComponent.getComponentKey())) {
					QMFragment fragment = mEventsComponent.getDetailFragment(mContext, data);
					ActivityUtility.setActivityFragmentContent(mEventsComponent.getFragmentActivity(mContext), fragment, false);
				}
			}
		};
	}
}
