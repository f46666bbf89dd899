/*
 * Deprecated widget-based cursor adapter for category rows. Each row is read from the cursor as a
 * QMCategoryObject through the DAO and drawn by a QMCategoryWidget with its right-hand view shown.
 * A click runs a CategoryItemClickAction that holds the list provider and this adapter's cursor.
 */
package com.dralatix.conference.categories.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMCategoryWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

@Deprecated
public class CategoryWidgetCursorAdapter extends QMWidgetCursorAdapter<QMCategoryObject> {
	
	private CategoryDAO categoryDAO;
	private QMStandardListProvider categoryListProvider;
	
	public CategoryWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmEvent, 
			QMStyleSheet styleSheet, CategoryDAO categoryDAO, QMStandardListProvider categoryListProvider) {
		super(context, data, qmEvent, styleSheet);
		this.categoryDAO = categoryDAO;
		this.categoryListProvider = categoryListProvider;
	}

	@Override
    protected QMCategoryObject getCursorData(Cursor cursor) {
		return categoryDAO.init(cursor);
	}

	@Override
	protected QMWidget initWidget(QMCategoryObject object) {
		// Builds a new widget on each call from the event's context objects and the stylesheet.
		return new QMCategoryWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext());
	}

    @Override
    public boolean isActionViewVisible() {
        // True in this class, so bindContents shows the right-hand view on every row.
        return true;
    }

    @Override
	protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
		// The base class binds first; the cast relies on mWidget being the QMCategoryWidget built
		// by initWidget.
		super.bindContents(view, context, cursor);
		if(isActionViewVisible()){
			QMCategoryWidget qmCell = (QMCategoryWidget) mWidget;
			qmCell.showRightView();
		}
	}

	@Override
	public QMWidgetAction<QMCategoryObject> getItemClickListener(QMCategoryObject object) {
		// getCursor hands over the whole list cursor, not just the clicked row, so the provider
		// can test it.
		return new CategoryItemClickAction(mContext, categoryListProvider, object, getCursor());
	}
}
