/*
 * Builds click handlers for landmark search results, so tapping a result finds the landmark tied
 * to that object on the current map and then either reports it or opens the map at it. The map id
 * and optional callback are fixed at construction and shared by every handler this adapter
 * creates. When a callback is present, it receives the landmark and no activity is started.
 * Otherwise an intent from the interactive maps component is launched, titled with the map's name.
 */
package com.dralatix.conference.interactivemaps.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.adapter.UniversalSearchExpandableWidgetListAdapter;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class LandmarkSearchExpandableWidgetListAdapter extends UniversalSearchExpandableWidgetListAdapter {
	/**
	 * Id of the map that every landmark lookup and map launch is scoped to.
	 */
	private String mMapId;
	/**
	 * When non-null, a call to done replaces launching the map activity.
	 */
	QMCallback<QMLandmark> callback;
	
	public LandmarkSearchExpandableWidgetListAdapter(Context context,QMQuickEvent quickEvent, QMStyleSheet styleSheet, ArrayList<SearchDaoHelper> searchableObjects,String mapId,QMCallback<QMLandmark> callback) {
		super(context, quickEvent, styleSheet, searchableObjects);
		mMapId = mapId;
		this.callback = callback;
	}

	@Override
	public QMWidgetAction<QMObject> getItemClickListener(
			QMObject object,final QMComponent component) {
		return new QMWidgetAction<QMObject>(mContext,object){
			@Override
			public void click(View v, QMObject data) {
				QMInteractiveMapsComponent interactiveMapComponent = mQMQuickEvent.getQuickEventComponent().getInteractiveMapsComponent();
				LandmarkDAO landmarkDao = interactiveMapComponent.getLandmarkDAO();
				// The object is looked up as an event first, and as an exhibitor only when no
				// event landmark exists on this map, so an id matching both resolves to the
				// event's landmark; landmark may still be null after both tries and is passed on
				// as is.
				QMLandmark landmark = landmarkDao.getLandmarkForObject(QMEventsComponent.getComponentName(), data.getObjectId(), mMapId, interactiveMapComponent.getLandmarkMap());
				if(landmark == null){
					landmark = landmarkDao.getLandmarkForObject(QMExhibitorsComponent.getComponentName(), data.getObjectId(), mMapId, interactiveMapComponent.getLandmarkMap());
				}
				if (callback != null) {
					callback.done(landmark, null);
				} else {
					// A null intent means nothing is launched; the title extra is added only when
					// the maps DAO exists, and the map is invalidated right after its name is
					// read.
					Intent mapIntent = interactiveMapComponent.launchMapWithLandmark(mContext, landmark,mMapId);
					if (null != mapIntent) {
						MapDAO mapsDao = interactiveMapComponent.getMapDAO();
						if (null != mapsDao) {

							QMMap map = mapsDao.init(mMapId);
							String mapName = map.getName();
							mapIntent.putExtra("activity_title", mapName);
							map.invalidate();
						}
						mContext.startActivity(mapIntent);
					}
				}
				// Runs on both the callback path and the launch path, after the landmark has been
				// handed on.
				if (landmark != null) {
					landmark.invalidate();
				}
			}
		};
	}

}
