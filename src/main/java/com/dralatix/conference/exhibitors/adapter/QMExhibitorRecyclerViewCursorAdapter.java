/*
 * RecyclerView version of the exhibitor list, which reaches the exhibitor DAO through the
 * component instead of holding one. Each view holder owns one QMExhibitorWidget built with no
 * exhibitor, and binding reads the exhibitor from the cursor and gives it to that holder. Headers
 * use the upper-cased first letter of the accent-stripped company name. Filtering chooses the
 * universal query or a category-restricted one, depending on whether a category id was given, and
 * in both cases reports the row count.
 */
package com.dralatix.conference.exhibitors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMExhibitorWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class QMExhibitorRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMExhibitorWidget, QMExhibitor, QMExhibitorRecyclerViewCursorAdapter.QMExhibitorViewHolder> {

	private final QMExhibitorsComponent exhibitorsComponent;
	/**
	 * Null or empty selects the unrestricted filter query; any other value limits filtering to
	 * that category.
	 */
	private String categoryId;

	public QMExhibitorRecyclerViewCursorAdapter(Context context,
			Cursor c, QMQuickEvent qpEvent, @NonNull QMExhibitorsComponent exhibitorsComponent, String categoryId) {
		super(context, c, qpEvent);
		this.exhibitorsComponent = exhibitorsComponent;
		this.categoryId = categoryId;
	}

	@Override
	protected QMExhibitorWidget initWidget() {
		// The exhibitor is null because the widget exists before any row is known; data arrives
		// later through the holder in onBindViewHolder.
		return new QMExhibitorWidget(getContext(),
				mQMQuickEvent.getQMContext(),
				mStyleSheet, mQMQuickEvent.getQPicContext(),
				mQMQuickEvent.getLocaler(), null, true, exhibitorsComponent);
	}

	@Override
	public boolean isCollapsible() {
		return false;
	}

	@Override
	public QMExhibitorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A new widget is created for each holder, so widgets are never shared between rows.
		QMExhibitorWidget widget = initWidget();
		View view = widget.createView(
				parent, LayoutInflater.from(mContext));
		return new QMExhibitorViewHolder(view, widget);
	}

	@Override
	public void onBindViewHolder(QMExhibitorViewHolder holder, Cursor cursor) {
		super.onBindViewHolder(holder, cursor);
		// Reads the exhibitor from the cursor passed in for this row, after the superclass binding
		// has run.
		QMExhibitor document = exhibitorsComponent.getExhibitorDAO().init(cursor);
		holder.bind(document);
	}

	/**
	 * Declared as an inner class so it can give the enclosing adapter instance to the holder base
	 * class.
	 */
	public class QMExhibitorViewHolder extends QMRecyclerViewWidgetHolder
			<QMExhibitor, QMExhibitorWidget> {

		public QMExhibitorViewHolder(View itemView, QMExhibitorWidget widget) {
			super(QMExhibitorRecyclerViewCursorAdapter.this, itemView, widget);
		}


	}

	@Override
	public QMWidgetAction<QMExhibitor> getItemClickListener(QMExhibitor object) {
		return new QMWidgetComponentDetailsAction<QMExhibitor>(mContext, exhibitorsComponent, object);
	}


	@Override
	public long getHeaderId(int position) {
		// Hashing the upper-cased letter lets "acme" and "Acme" share a header.
		return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		QMExhibitor qmExhibitor = exhibitorsComponent.getExhibitorDAO().init(getCursor(), position);
		String company = TextUtility.removeAccents(qmExhibitor.getCompany());
		// An empty company name yields an empty header text, so substring is never called on an
		// empty string.
		return TextUtils.isEmpty(company)? "" : company.substring(0, 1);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor;
		if(TextUtils.isEmpty(categoryId)) {
			cursor = exhibitorsComponent.getExhibitorDAO().getUniversalExhibitorsFilter(constraint.toString());
		} else {
			// The category query also comes from the exhibitor DAO, using the filter text together
			// with the stored category id.
			cursor = exhibitorsComponent.getExhibitorDAO().getEntitiesListFilteredByConstraintAndCategory(constraint.toString(), categoryId);
		}
		// Runs for both branches, so the observer always learns the new row count.
		notifyRowCountToObserver(cursor.getCount());
		return cursor;
	}
}
