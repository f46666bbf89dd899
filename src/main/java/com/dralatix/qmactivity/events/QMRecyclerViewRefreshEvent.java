/*
 * Bundles refresh parameters: a widget, a position with an item count, and an options-menu flag.
 * Each constructor fills only some of them and leaves the others at their defaults.
 */
package com.dralatix.qmactivity.events;

import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

public class QMRecyclerViewRefreshEvent {
	public QMWidget widget;
	/**
	 * -1 means not supplied; new QMRecyclerViewRefreshEvent(3) yields position 3 and count -1.
	 */
	public int position = -1;
	public int count = -1;
	public boolean invalidateOptionsMenu = false;

	
	public QMRecyclerViewRefreshEvent() {}
	
	public QMRecyclerViewRefreshEvent(int position) {
		this.position = position;
	}

	public QMRecyclerViewRefreshEvent(int position, int count) {
		this.position = position;
		this.count = count;
	}

	public QMRecyclerViewRefreshEvent(QMWidget widget) {
		this.widget = widget;
	}

	public QMRecyclerViewRefreshEvent(boolean invalidateOptionsMenu) {
		this.invalidateOptionsMenu = invalidateOptionsMenu;
	}

	public QMRecyclerViewRefreshEvent(int position, boolean invalidateOptionsMenu) {
		this(position);
		this.invalidateOptionsMenu = invalidateOptionsMenu;
	}
}
