/*
 * Base for helpers that build the widget sections of a detail screen for one fragment type. A
 * fragment passes itself and its saved state to attachFragment, which caches the fragment's
 * context, event, localizer and style sheet for subclasses. Subclasses then build the sections in
 * getWidgetSections. The saved state is held until onWidgetsLoaded, so section state is restored
 * only once sections exist. Cursors and objects that subclasses put in the two lists are released
 * through closeCursors and closeObjects.
 */
package com.dralatix.qmactivity.detailwidget;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;

import java.util.ArrayList;

public abstract class QMDetailViewFragmentHelper<F extends QMFragment> {
	
	/**
	 * Set by attachFragment and cleared after its first restore, so only the first load after
	 * attaching restores state.
	 */
	private Bundle mSavedInstanceState;
	protected F mFragment;
	protected Context mContext;
	protected QMQuickEvent mQuickEvent;
	protected QMContext mQMContext;
	protected Localer mLocaler;
	protected QMStyleSheet mStyleSheet;
	/**
	 * Filled by subclasses; null entries are skipped when the lists are released.
	 */
	protected ArrayList<Cursor> mCursorList = new ArrayList<Cursor>();
	protected ArrayList<QMObject> mObjectList = new ArrayList<QMObject>();
	
	/**
	 * Call after sections are built; nulling the bundle keeps a later reload from restoring stale
	 * state over live sections.
	 */
	public void onWidgetsLoaded() {
		if (mSavedInstanceState != null){
			restoreWidgetSections(mSavedInstanceState);
			mSavedInstanceState = null;
		}
	}

	public void closeCursors() {
		for (Cursor c : mCursorList) {
			if (c != null)
				c.close();
		}
	}

	public void closeObjects() {
		for (QMObject o : mObjectList) {
			if (o != null)
				o.invalidate();
		}
	}
	

	/**
	 * In case a child widget has arguments to be restored, this
	 * is where arguments should be restored
	 */
	public void restoreWidgetSections(Bundle savedInstanceState) {
		// to be implemented if needed
	}

	/**
	 * In case a child widget has arguments to be saved, this
	 * is where arguments should be saved
	 */
	public void saveWidgetSections(Bundle saveInstanceState) {
		// to be implemented if needed
	}

	/**
	 * Returns null here, meaning no header section; the footer getter below does the same.
	 */
	public QMWidgetSectionInterface getHeaderSection(Context context, QMStyleSheet styleSheet, 
			QMObject qmObject, FragmentManager fragmentManager) {
		return null;
	}

	/**
	 * Must run before any method that reads the cached fields.
	 */
	public void attachFragment(F fragment, Bundle savedInstanceState){
		mFragment = fragment;
		mContext = mFragment.getActivity();
		mQuickEvent =  mFragment.getQMQuickEvent();
		// Without a quick event, mQMContext keeps its previous value, null on a fresh helper.
		if(mQuickEvent != null){
			mQMContext = mQuickEvent.getQMContext();
		}
		mLocaler = fragment.getLocaler();
		mStyleSheet = fragment.getStyleSheet();
		// Kept rather than restored now, because the sections it belongs to do not exist yet.
		mSavedInstanceState = savedInstanceState;
	}

	public QMWidgetSectionInterface getFooterSection(Context context, QMStyleSheet styleSheet, 
			QMObject qmObject, FragmentManager fragmentManager) {
		return null;
	}

	public abstract ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager);


}
