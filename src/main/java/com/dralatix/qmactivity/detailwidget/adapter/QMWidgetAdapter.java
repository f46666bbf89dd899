/*
 * Lists sections that render themselves: each section creates, sets up and binds its own view, and
 * the adapter asks only whether that view is still usable. Every position is its own view type,
 * and every row is disabled.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class QMWidgetAdapter extends QMArrayViewHolderAdapter2<QMWidgetSectionInterface> {

	private Context mContext;

	public QMWidgetAdapter(
			Context context,
            QMQuickEvent qmQuickEvent,
			ArrayList<QMWidgetSectionInterface> sections) {
		super(context, qmQuickEvent, sections);
		this.mContext = context;
	}

	@Override
	protected int getLayoutByViewType(int viewType) {
		return 0;
	}

	@Override
	protected void bindContents(ViewHolder mHolder, int position) {
	}

	@Override
	protected ViewHolder createRowViewHolder(View row) {
		return new ViewHolder();
	}

	@Override
	protected void styleContents(ViewHolder mHolder) {		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QMWidgetSectionInterface section = getList().get(position);
		// An invalid view is rebuilt in the order create, setup, bind, because setup and bind act
		// on the view that create just made.
		if(! section.isValid(convertView, parent)) {
			section.createView(parent);
			section.setupView(section.getView());
			section.bindView();
		}
		return section.getView();
	}
	
	@Override
	public int getCount() {
		return (getList() == null) ? 0 : getList().size();
	}
	
	@Override
	public int getViewTypeCount() {
		// Returns at least 1 for an empty list; with 5 sections, positions 0 to 4 map to types 0
		// to 4, so no section's view is recycled into another.
		return ( getList() != null && getList().size() > 0) ? getList().size() : 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled (int position) {
		return false;
	}
	
}
