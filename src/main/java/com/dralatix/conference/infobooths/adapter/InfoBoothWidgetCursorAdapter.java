/*
 * Deprecated list adapter for info booths, built on QMWidgetCursorAdapter rather than a
 * RecyclerView. The base class asks getCursorData for each row's model, which the InfoBoothDAO
 * maps from the cursor. It asks initWidget for a QMInfoBoothWidget built with the event's context,
 * the style sheet and the picture context. bindContents additionally reveals the widget's right
 * view when the action view is visible. Taps produce an InfoBoothDetailsAction that tries the
 * booth URL in a custom tab first and otherwise opens the details screen.
 */
package com.dralatix.conference.infobooths.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.infobooths.dao.InfoBoothDAO;
import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMInfoBoothWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

@Deprecated
public class InfoBoothWidgetCursorAdapter extends QMWidgetCursorAdapter<QMInfoBooth>{

	/**
	 * Protected so subclasses can reuse the same row mapper.
	 */
	protected InfoBoothDAO mInfoBoothDAO;
	
	public InfoBoothWidgetCursorAdapter(Context context, Cursor data,
			QMQuickEvent qmEvent, QMStyleSheet styleSheet, InfoBoothDAO infoBoothDAO) {
		super(context, data, qmEvent, styleSheet);
		mInfoBoothDAO = infoBoothDAO;
	}

	@Override
	protected QMInfoBooth getCursorData(Cursor cursor) {
		return mInfoBoothDAO.init(cursor);
	}
	
	@Override
	protected QMWidget initWidget(QMInfoBooth object) {
		// Unlike the RecyclerView adapter, the widget here is built for a specific object, which
		// is passed into its constructor.
		QMInfoBoothWidget widget = new QMInfoBoothWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object);
		return widget;
	}
	
	@Override
	protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
		super.bindContents(view, context, cursor);
		// Runs after the base binding. The cast relies on mWidget being the QMInfoBoothWidget that
		// initWidget creates.
		if (isActionViewVisible()) {
			((QMInfoBoothWidget) mWidget).showRightView();
		}
	}

	@Override
	public QMWidgetAction<QMInfoBooth> getItemClickListener(QMInfoBooth object) {
		// The cast means a component of another type under this key would throw a
		// ClassCastException here.
		final QMInfoBoothsComponent component = 
		(QMInfoBoothsComponent) mQMQuickEvent.getQMComponentsByKey().get(
				QMInfoBoothsComponent.getComponentKey());
		return new InfoBoothDetailsAction(mContext, component, object);
	}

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
			// Empty or null URL skips the tab launch. A launch that returns false falls back to
			// the base details click, and a successful launch ends the click.
			if(TextUtils.isEmpty(url) || !ActivityUtility.launchCustomTab(getContext(), getComponent().getQMQuickEvent(), url)){
				super.click(view, obj);
			}
		}
	}
}
