/*
 * Feeds a RecyclerView from a cursor of info booth rows. The injected InfoBoothDAO turns each row
 * into a QMInfoBooth, which is handed to a ViewHolder that wraps its own QMInfoBoothWidget.
 * onCreateViewHolder builds a new widget for each holder through initWidget. onBindViewHolder lets
 * the base class bind first and then binds the mapped object. A tap yields an
 * InfoBoothDetailsAction, which opens the booth's URL in a custom tab when it can and otherwise
 * falls back to the component's details screen.
 */
package com.dralatix.conference.infobooths.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.infobooths.dao.InfoBoothDAO;
import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMInfoBoothWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

public class InfoBoothRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMInfoBoothWidget, QMInfoBooth, InfoBoothRecyclerViewCursorAdapter.ViewHolder>{

    /**
     * Row mapper, set once in the constructor and used on every bind to build the model for the
     * row.
     */
    private InfoBoothDAO mInfoBoothDAO;

    /**
     * The last argument is stored as the row mapper that onBindViewHolder relies on.
     */
    public InfoBoothRecyclerViewCursorAdapter(Context context, Cursor data, QMQuickEvent qmEvent, InfoBoothDAO articleDAO) {
        super(context, data, qmEvent);
        this.mInfoBoothDAO = articleDAO;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        // The base binding runs before the row's model is built and handed to the holder.
        super.onBindViewHolder(holder, cursor);
        // Builds a new model from the cursor passed in for this row, so each bind reads fresh row
        // data.
        final QMInfoBooth article = mInfoBoothDAO.init(cursor);
        holder.bind(article);
    }

    @Override
    protected QMInfoBoothWidget initWidget() {
        return new QMInfoBoothWidget(getContext(), mQMQuickEvent);
    }

    @Override
    public QMWidgetAction<QMInfoBooth> getItemClickListener(QMInfoBooth object) {
        // The component is looked up by the info booths key in the event's component map and
        // passed to the action, which uses it for the fallback details navigation.
        final QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMInfoBoothsComponent.getComponentKey());
        return new InfoBoothDetailsAction(mContext, component, object);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // No filtering is offered, so any constraint yields null instead of a filtered cursor.
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own widget, and the widget's view becomes the item view, so rows
        // never share a widget.
        QMInfoBoothWidget widget = initWidget();
        View view = widget.createView(parent, LayoutInflater.from(mContext));
        return new ViewHolder(view, widget);
    }

    @Override
    public boolean isCollapsible() {
        // Info booth list items are never collapsible.
        return false;
    }

    /**
     * Click handler returned for each tapped item.
     */
    static class InfoBoothDetailsAction extends QMWidgetComponentDetailsAction<QMInfoBooth> {

        public InfoBoothDetailsAction(Context context, QMComponent component,
                                      Bundle fragmentArguments, QMInfoBooth obj, boolean isThreePanel) {
            super(context, component, fragmentArguments, obj, isThreePanel);
        }

        public InfoBoothDetailsAction(Context context, QMComponent component,
                                      Bundle fragmentArguments, QMInfoBooth obj) {
            super(context, component, fragmentArguments, obj);
        }

        public InfoBoothDetailsAction(Context context, QMComponent component, QMInfoBooth obj) {
            super(context, component, obj);
        }

        @Override
        public void click(View view, QMInfoBooth obj) throws Exception {


            String url = obj.getInfoBoothUrl();
            // An empty or null URL short-circuits, so no tab launch is tried. A URL whose custom
            // tab fails to launch (false) also falls back to the base details click. Only a
            // successful launch skips super.click.
            if(TextUtils.isEmpty(url) || !ActivityUtility.launchCustomTab(getContext(), getComponent().getQMQuickEvent(), url)){
                super.click(view, obj);
            }
        }

    }

    /**
     * Inner class so it can pass the enclosing adapter to the base holder.
     */
    public class ViewHolder extends QMRecyclerViewWidgetHolder<QMInfoBooth, QMInfoBoothWidget> {
        public ViewHolder(View view, QMInfoBoothWidget qmArticleWidget) {
            super(InfoBoothRecyclerViewCursorAdapter.this, view, qmArticleWidget);
        }
    }
}
