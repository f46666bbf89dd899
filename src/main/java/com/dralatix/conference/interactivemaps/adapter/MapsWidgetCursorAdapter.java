/*
 * Shows the interactive maps listing from a cursor, turning each row into a map object through the
 * map DAO given at construction and drawing it as a two-line text widget. The first line holds the
 * map's name and the second its description. Tapping a row opens that map's details through the
 * component registered under the interactive maps key.
 */
package com.dralatix.conference.interactivemaps.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class MapsWidgetCursorAdapter extends QMWidgetCursorAdapter<QMMap>{

	private MapDAO mMapDAO;
	
	public MapsWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmEvent, QMStyleSheet styleSheet, MapDAO mapsDao) {
		super(context, data, qmEvent,styleSheet);
		mMapDAO = mapsDao;
	}

	@Override
	protected QMMap getCursorData(Cursor data) {
		// Row-to-object conversion is left entirely to the DAO, so the cursor's columns must match
		// what MapDAO.init reads.
		return mMapDAO.init(data);
	}

	@Override
	protected QMWidget initWidget(QMMap data) {
		QMTwoTextWidget mapsWidget = new QMTwoTextWidget(mContext,mQMQuickEvent.getQMContext(),getStyleSheet());
		return mapsWidget;
	}

	@Override
	protected QMPresentationWidgetDataMapper getPresentationWidgetDataMapper(QMMap map) {
		QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(getStyleSheet());
		mapper.setTextView1Data(map.getName());
		String description = map.getDescription();
		mapper.setTextView2Data(description);
		return mapper;
	}

	@Override
	public QMWidgetAction<QMMap> getItemClickListener(QMMap widgetObject) {
		// The component is looked up on every listener request; if nothing is registered under the
		// key, null is passed to the details action.
		QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMInteractiveMapsComponent.getComponentKey());
		return new QMWidgetComponentDetailsAction<QMMap>(mContext,component,widgetObject);
	}

}
