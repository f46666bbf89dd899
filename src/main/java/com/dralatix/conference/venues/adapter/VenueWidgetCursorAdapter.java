/*
 * Binds venue rows from a cursor to list widgets. Each row is turned into a QMVenue through the
 * DAO and drawn with a lean venue widget. Rows are grouped under section headers by venue type. A
 * tap opens details through the venues component registered on the event.
 */
package com.dralatix.conference.venues.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVenueLeanWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVenueWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class VenueWidgetCursorAdapter extends QMWidgetCursorAdapter<QMVenue>{

    protected VenueDAO mVenueDAO;

    public VenueWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmEvent, QMStyleSheet styleSheet, VenueDAO venueDAO) {
        super(context, cursor, qmEvent, styleSheet);
        mVenueDAO = venueDAO;
    }

    @Override
    protected QMVenue getCursorData(Cursor cursor) {
        // Each row becomes a QMVenue through the DAO passed in at construction.
        return mVenueDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMVenue object) {
        QMVenueWidget widget = new QMVenueLeanWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, mLocaler);
        return widget;
    }

    @Override
    protected void bindContents(ViewHolder holder, Context context, Cursor cursor) {
        super.bindContents(holder, context, cursor);
        // After the base binding, the right-hand view is shown only while the action view is
        // visible.
        if (isActionViewVisible()) {
            QMVenueWidget venueWidget = (QMVenueWidget) mWidget;
            venueWidget.showRightView();
        }
    }

    @Override
    public QMWidgetAction<QMVenue> getItemClickListener(QMVenue actionObject) {
        // The component is looked up by the venues key, so details open through whichever
        // component is registered under it.
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMVenuesComponent.getComponentKey());
        return new QMWidgetComponentDetailsAction<QMVenue>(mContext, component, actionObject);
    }

    @Override
    protected String getHeaderViewText(int position) {
        // The venue at the given position is rebuilt from the cursor on each call, and a missing
        // or empty type falls back to the General label.
        QMVenue venue = mVenueDAO.init(getCursor(), position);
        String venueType = venue.getVenueType();
        if (TextUtils.isEmpty(venueType)){
            venueType = mLocaler.getString(L.LABEL_GENERAL);
        }
        return venueType;
    }

    @Override
    public long getHeaderId(int position) {
        // Header text is uppercased before hashing, so "Hall" and "HALL" share one header id and
        // sit under one section.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }
}
