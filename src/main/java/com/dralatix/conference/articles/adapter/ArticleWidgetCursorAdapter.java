/*
 * Binds article rows from a cursor to widgets in a widget-based list. getCursorData maps a row to
 * an article through the DAO, and initWidget builds an article widget for that article from the
 * event's context, picture context and selected language. After the base binding, the widget's
 * right view is revealed whenever the action view is visible. A click opens the article's details
 * in the articles component.
 */
package com.dralatix.conference.articles.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.articles.dao.ArticleDAO;
import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMArticleWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

@Deprecated
public class ArticleWidgetCursorAdapter extends QMWidgetCursorAdapter<QMArticle> {

    /**
     * Set once in the constructor and used for every row conversion.
     */
    private ArticleDAO mArticleDAO;

    public ArticleWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmQuickEvent, QMStyleSheet styleSheet, ArticleDAO articleDAO) {
        super(context, data, qmQuickEvent, styleSheet);
        this.mArticleDAO = articleDAO;
    }

    @Override
    protected QMArticle getCursorData(Cursor cursor) {
        return mArticleDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMArticle forObject) {
        // Unlike the recycler adapter, this widget receives the article and the style sheet at
        // construction time.
        return new QMArticleWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), forObject);
    }

    @Override
    protected void bindContents(ViewHolder viewHolder, Context context, Cursor cursor) {
        // The base binding runs first. The cast below relies on mWidget holding an article widget,
        // as initWidget creates.
        super.bindContents(viewHolder, context, cursor);
        if (isActionViewVisible()) {
            ((QMArticleWidget)mWidget).showRightView();
        }
    }

    @Override
    public QMWidgetAction<QMArticle> getItemClickListener(QMArticle object) {
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMArticlesComponent.getComponentKey());
        return new QMWidgetComponentDetailsAction<>(mContext, component, object);
    }
}
