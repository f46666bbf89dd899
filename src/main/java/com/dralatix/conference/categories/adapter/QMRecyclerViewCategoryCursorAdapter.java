/*
 * RecyclerView adapter that shows category rows as QMCategoryWidget cells. Each view holder owns
 * one widget, created in onCreateViewHolder and reused on every bind. On bind, the base adapter's
 * binding runs first; then the category is read through the DAO from the cursor row being bound,
 * bound to the holder and given its right-hand view. Row clicks get a
 * QMRecyclerViewCategoryItemClickAction that carries the list provider and this adapter's cursor.
 */
package com.dralatix.conference.categories.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMCategoryWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMRecyclerViewCategoryCursorAdapter
        extends
        QMRecyclerViewCursorAdapter<QMCategoryWidget, QMCategoryObject, QMRecyclerViewCategoryCursorAdapter.QMCategoryViewHolder> {

    private CategoryDAO categoryDAO;

    private QMRecyclerViewStandardListProvider categoryListProvider;

    public QMRecyclerViewCategoryCursorAdapter(Context context, Cursor data,
                                               QMQuickEvent qmEvent,
                                               CategoryDAO categoryDAO,
                                               QMRecyclerViewStandardListProvider categoryListProvider) {
        super(context, data, qmEvent);
        this.categoryDAO = categoryDAO;
        this.categoryListProvider = categoryListProvider;
    }

    @Override
    protected QMCategoryWidget initWidget() {
        // A new widget on each call, so no two holders share one.
        return new QMCategoryWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet,
                mQMQuickEvent.getQPicContext());
    }

    @Override
    public QMCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        QMCategoryWidget widget = initWidget();
        // The widget inflates its own view for the parent; the holder keeps the view and widget
        // together for later binds.
        View view = widget.createView(viewGroup, LayoutInflater.from(mContext));
        return new QMCategoryViewHolder(view, widget);
    }


    @Override
    public void onBindViewHolder(QMCategoryViewHolder viewHolder, Cursor cursor) {
        super.onBindViewHolder(viewHolder, cursor);

        // The cursor is read as it stands for this row; categoryDAO.init builds the category from
        // it.
        QMCategoryObject categoryObject = categoryDAO.init(cursor);
        viewHolder.bind(categoryObject);
        // Done on every bind, so each recycled cell ends with its right-hand view shown.
        viewHolder.getWidget().showRightView();
    }

    @Override
    public QMWidgetAction<QMCategoryObject> getItemClickListener(QMCategoryObject object) {
        return new QMRecyclerViewCategoryItemClickAction(mContext, categoryListProvider, object,
                getCursor());
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Returns null for any constraint.
        return null;
    }

    /**
     * An inner, non-static class, so it can pass the enclosing adapter to the base holder.
     */
    public class QMCategoryViewHolder
            extends
            QMRecyclerViewWidgetHolder<QMCategoryObject, QMCategoryWidget> {

        public QMCategoryViewHolder(View itemView, QMCategoryWidget widget) {
            super(QMRecyclerViewCategoryCursorAdapter.this, itemView, widget);
        }
    }
}
