/*
 * Shows article rows from a cursor in a RecyclerView, with one article widget per row.
 * onCreateViewHolder builds a fresh widget and its view and wraps both in a holder.
 * onBindViewHolder lets the base class bind first, then turns the cursor's current row into an
 * article through the DAO and hands it to the holder. A row click yields an action that opens the
 * article's details in the articles component, which is looked up in the event's component map.
 */
package com.dralatix.conference.articles.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.articles.dao.ArticleDAO;
import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMArticleWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class ArticleRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMArticleWidget, QMArticle, ArticleRecyclerViewCursorAdapter.QMArticleViewHolder> {

    /**
     * Turns cursor rows into articles. It is set once in the constructor and read on every bind.
     */
    private ArticleDAO mArticleDAO;

    public ArticleRecyclerViewCursorAdapter(Context context, Cursor data, QMQuickEvent qmQuickEvent, ArticleDAO articleDAO) {
        super(context, data, qmQuickEvent);
        this.mArticleDAO = articleDAO;
    }

    @Override
    public void onBindViewHolder(QMArticleViewHolder holder, Cursor cursor) {
        super.onBindViewHolder(holder, cursor);
        // The DAO reads whatever row the cursor is positioned on, so the base bind must leave the
        // cursor on this holder's row.
        QMArticle article = mArticleDAO.init(cursor);
        holder.bind(article);
    }

    @Override
    protected QMArticleWidget initWidget() {
        return new QMArticleWidget(getContext(), mQMQuickEvent);
    }

    @Override
    public QMWidgetAction<QMArticle> getItemClickListener(QMArticle object) {
        // The component is fetched by the articles key; if the map has no entry, null is handed to
        // the details action unchanged.
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMArticlesComponent.getComponentKey());
        return new QMWidgetComponentDetailsAction<>(mContext, component, object);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        return null;
    }

    @Override
    public QMArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own widget, so no two rows share widget state.
        QMArticleWidget widget = initWidget();
        View view = widget.createView(parent, LayoutInflater.from(mContext));
        return new QMArticleViewHolder(view, widget);
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    public class QMArticleViewHolder extends QMRecyclerViewWidgetHolder<QMArticle, QMArticleWidget> {
        public QMArticleViewHolder(View itemView, QMArticleWidget widget) {
            // The outer adapter instance is passed to the base holder, which is why this holder is
            // an inner, non-static class.
            super(ArticleRecyclerViewCursorAdapter.this, itemView, widget);
        }
    }
}
