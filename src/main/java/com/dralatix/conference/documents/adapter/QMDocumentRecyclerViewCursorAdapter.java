/*
 * Feeds document rows from a cursor into a RecyclerView, each view holder owning its own
 * QMDocumentWidget. onCreateViewHolder builds the widget and its view together, and
 * onBindViewHolder reads the current row into a QMDocument through the documents component's DAO
 * and hands it to the holder. Headers are keyed by the document's category type, with a localized
 * general label for rows that have none. Clicks open the component's detail screen, going through
 * log-on first when login is required. The refresh listener redraws a single row or every row and
 * can ask for the options menu to be rebuilt.
 */
package com.dralatix.conference.documents.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMDocumentWidget;
import com.dralatix.qmactivity.events.QMInvalidateOptionsMenuEvent;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import io.reactivex.functions.Consumer;

public class QMDocumentRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMDocumentWidget, QMDocument, QMDocumentRecyclerViewCursorAdapter.QMDocumentViewHolder> {

    /**
     * Supplies both the widgets' component and the DAO used for binding, headers and filtering.
     */
    private QMDocumentsComponent documentsComponent;

    public QMDocumentRecyclerViewCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMDocumentsComponent documentsComponent) {
        super(context, cursor, quickEvent);
        this.documentsComponent = documentsComponent;
    }

    @Override
    protected QMDocumentWidget initWidget() {
        // The stylesheet comes from the quick event rather than being passed into the constructor.
        return new QMDocumentWidget(mContext, mQMQuickEvent.getQMContext(), mQMQuickEvent.getStyleSheet(), mQMQuickEvent.getQPicContext(), documentsComponent);
    }

    @Override
    public QMDocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMDocumentWidget widget = initWidget();
        // The widget inflates its own view; the holder keeps both so binding can reach the widget.
        View itemView = widget.createView(parent, LayoutInflater.from(mContext));
        return new QMDocumentViewHolder(itemView, widget);
    }

    @Override
    public void onBindViewHolder(QMDocumentViewHolder holder, Cursor cursor) {
        super.onBindViewHolder(holder, cursor);
        // The base class binds first, then the document is read from the row the cursor points at.
        QMDocument document = documentsComponent.getDocumentDAO().init(cursor);
        holder.bind(document);
    }


    @Override
    public QMWidgetAction<QMDocument> getItemClickListener(final QMDocument object) {
        // Details open for the object this listener was built for, which the inner callback
        // captures, rather than for the click method's own parameter.
        return new QMWidgetAction<QMDocument>(mContext, object) {
            @Override
            public void click(View view, final QMDocument document) throws Exception {

                final QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());

                // The log-on intent carries a ResultReceiver under "loginCallback"; any result
                // sent to it opens the details, since the result code is not checked.
                if (component.isLoginRequired()) {
                    Intent lastScreen = mQMQuickEvent.getQMUserManager().getLogOnView();
                    ResultReceiver callback = new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            component.showDetails(QMDocumentRecyclerViewCursorAdapter.this.mContext, object);
                        }
                    };
                    lastScreen.putExtra("loginCallback", callback);
                    QMDocumentRecyclerViewCursorAdapter.this.mContext.startActivity(lastScreen);
                }else{
                    component.showDetails(QMDocumentRecyclerViewCursorAdapter.this.mContext, object);
                }



            }
        };
    }

    @Override
    public boolean isCollapsible() {
        // Tells the base adapter that this list is not collapsible.
        return false;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor = documentsComponent.getDocumentDAO().getDocumentsByTitle(constraint.toString());
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }

    @Override
    protected Consumer<QMRecyclerViewRefreshEvent> getOnRefreshListener() {
        return new Consumer<QMRecyclerViewRefreshEvent>() {
            @Override
            public void accept(QMRecyclerViewRefreshEvent event) throws Exception {
                    // A negative position means refresh everything, e.g. position -1 with 25 rows
                    // notifies items 0 through 24; a non-negative position refreshes only that
                    // row.
                    if (event.position < 0 && mCursor != null) {
                        notifyItemRangeChanged(0, mCursor.getCount());
                    } else {
                        notifyItemChanged(event.position);
                    }

                    // The menu invalidation event is posted only after the rows have been
                    // notified, and only when the refresh event asks for it.
                    if (event.invalidateOptionsMenu)
                        RxBus.getInstance().post(new QMInvalidateOptionsMenuEvent());
            }
        };
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Reads the row at the given position directly, independent of the cursor's current
        // position.
        QMDocument document = documentsComponent.getDocumentDAO().init(getCursor(), position);
        String title = document.getCategoryType();
        // A null or empty category type falls back to the localized L.LABEL_GENERAL text.
        if(TextUtils.isEmpty(title)){
            title = mQMQuickEvent.getLocaler().getString(L.LABEL_GENERAL);
        }
        return title;
    }

    @Override
    public long getHeaderId(int position) {
        // Upper-casing makes header ids case-insensitive, so "Keynotes" and "KEYNOTES" share one
        // header.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    /**
     * Declared as an inner class so its constructor can pass the enclosing adapter to the base
     * holder.
     */
    public class QMDocumentViewHolder extends QMRecyclerViewWidgetHolder<QMDocument, QMDocumentWidget> {

        public QMDocumentViewHolder(View itemView, QMDocumentWidget widget) {
            super(QMDocumentRecyclerViewCursorAdapter.this,itemView, widget);
        }

    }
}
