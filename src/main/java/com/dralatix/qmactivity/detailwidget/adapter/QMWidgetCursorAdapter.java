/*
 * Binds cursor rows to widget-based row views with sticky section headers. newView asks the
 * subclass to turn the cursor row into a data object and a widget, lets the widget build the row
 * view, and stores the widget against that view. bindContents finds the row's widget again,
 * attaches the row's data, mapper and click action, then sets up, binds and styles the view.
 * mWidget is shared state pointing at the last widget created or bound, and subclasses read it
 * after calling bindContents.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMRowWidgetInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class QMWidgetCursorAdapter<DataType extends QMObject> extends QMCursorBaseAdapter2<ViewHolder, ViewHolder> {

    protected Localer mLocaler;
    protected QMWidget mWidget;
    /**
     * Weak keys let row views the list discards drop out without explicit removal; one entry is
     * added per view returned by newView.
     */
    private final Map<View, QMWidget> mRowWidgets = new WeakHashMap<View, QMWidget>();

    protected QMQuickEvent mQMQuickEvent;

    public QMWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmEvent, QMStyleSheet styleSheet) {
        super(context, styleSheet, data);
        this.mQMQuickEvent = qmEvent;
        this.mLocaler = mQMQuickEvent.getLocaler();
    }

    @Override
    public View newView(Context mContext, Cursor cursor, ViewGroup parent) {
        // The inflater is created lazily on the first newView call and reused for every later row.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(getContext());
        }

        // Each row view keeps the widget that built it, so bindContents works on that row's widget.
        mWidget = initWidget(getCursorData(cursor));

        View rowView = mWidget.createView(parent, mLayoutInflater);
        mRowWidgets.put(rowView, mWidget);
        return rowView;
    }

    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor cursor) {

        DataType object = getCursorData(cursor);
        // If the holder's parent view has no stored widget, mWidget keeps whichever widget was
        // last created or bound, and that widget gets this row's data.
        QMWidget rowWidget = mRowWidgets.get(view.getParent());
        if (rowWidget != null) {
            mWidget = rowWidget;
        }

        // A widget may be neither, one or both of these types; each check runs on its own.
        if (mWidget instanceof QMRowWidgetInterface) {
            ((QMRowWidgetInterface) mWidget).attachData(object);
        }
        if (mWidget instanceof QMPresentationWidget) {
            QMPresentationWidgetDataMapper dataMapper = getPresentationWidgetDataMapper(object);
            // The default mapper hook returns null, so the widget keeps the mapper it already has
            // unless a subclass supplies one.
            if (dataMapper != null) {
                ((QMPresentationWidget) mWidget).setDataMapper(dataMapper);
            }
        }

        QMWidgetAction<DataType> widgetAction = getItemClickListener(object);
        // A null action sets no handler, so a tap reaches the list's own item click listener (the
        // event search opens its rows that way).
        if (widgetAction != null) {
            mWidget.setItemClick(widgetAction);
        }
        // Setup, bind and style run in this order on every bind, after data, mapper and action are
        // attached, so the view shows the current row.
        mWidget.setupView(view.getParent());
        mWidget.bindView(view.getParent());
        mWidget.styleView();

    }

    protected QMPresentationWidgetDataMapper getPresentationWidgetDataMapper(DataType object) {
        return null;
    }

    @Override
    protected ViewHolder createHeaderRowViewHolder(int position, View view, ViewGroup parent) {
        ViewHolder headerRowViewHolder = new ViewHolder();
        headerRowViewHolder.putViewFromParent(view, R.id.rowHeaderLayout);
        headerRowViewHolder.putViewFromParent(view, R.id.rowHeaderText);

        return headerRowViewHolder;
    }

    @Override
    protected void bindHeaderViews(ViewHolder viewHolder, int position) {
        TextView headerTextView = (TextView) viewHolder.get(R.id.rowHeaderText);
        int headerTextSize = mContext.getResources().getInteger(R.integer.large_text_size);
        // The header layout's text background must be a GradientDrawable, otherwise this cast
        // throws ClassCastException.
        GradientDrawable headerDrawable = (GradientDrawable) headerTextView.getBackground();
        int barTintColor = mStyleSheet.getHeaderBarColor();

        // Opaque themes fill the bar with the header color and use white text; transparent themes
        // use the transparent bar color and draw the text in the header color instead.
        if (!mStyleSheet.isThemeTransparent()) {

            headerDrawable.setColor(barTintColor);

            TextUtility.setTextColor(headerTextView, Color.WHITE);
        } else {
            headerDrawable.setColor(mStyleSheet.getTransparentHeaderBarColor());
            TextUtility.setTextColor(headerTextView, barTintColor);
        }

        String headerViewText = getHeaderViewText(position);
        // Only non-empty text is upper-cased; empty text is set as it is.
        if (!TextUtility.isEmpty(headerViewText)) {
            headerViewText = TextUtility.toUpper(headerViewText);
        }

        TextUtility.setText(headerTextView, headerViewText);
        TextUtility.setTextSize(headerTextView, headerTextSize);
    }

    @Override
    protected int getHeaderViewLayoutResource() {
        return R.layout.list_view_widget_header;
    }

    @Override
    protected void styleContents(ViewHolder viewHolder) {

    }

    /*
     * Whether rows show their right-hand action view; false by default,
     * subclasses may override it.
     */
    public boolean isActionViewVisible() {
        return false;
    }

    /**
     * Subclasses turn the current cursor row into a data object and build a widget for it; the
     * click hook may return null to leave taps to the list.
     */
    protected abstract DataType getCursorData(Cursor cursor);	
    protected abstract QMWidget initWidget(DataType object);
    public abstract QMWidgetAction<DataType> getItemClickListener(DataType object);

}
