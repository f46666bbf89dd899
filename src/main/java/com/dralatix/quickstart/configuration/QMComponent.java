/*
 * Contract for one configurable feature component. It covers identity and analytics names,
 * availability, visibility and access checks, and how the main, detail and search screens are
 * produced as intents or fragments. It also covers list and detail providers in both list and
 * RecyclerView forms, plus setup, refresh and teardown hooks. Everything is abstract, so the
 * behaviour comes entirely from implementations.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMRecyclerViewDetailViewFragmentHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.event.QMListItem;

import java.util.ArrayList;

public interface QMComponent {

	
	public abstract String getComponentId();
	
	public abstract String getVersion();
	
	public abstract String getName();

	public abstract ArrayList<QMListItem> getComponentGeneralListItems();
	
	public abstract ArrayList<QMComponentBase> getComponentListItems();
	
	public abstract String getAnalyticsViewKey();
	
	public abstract String getAnalyticsName();
	
	public abstract String getAnalyticComponentType();
	
	public abstract String getKey();
	
	/**
	 * There are two getIcon forms: this one needs a Context and returns a Drawable, and the other
	 * takes nothing and returns a String.
	 */
	public abstract Drawable getIcon(Context context);

	public abstract String getIcon();
	
	public abstract boolean isAvailable();
	
	public abstract boolean isVisible();
	
	public abstract boolean isAllowedAccess();
	
	public abstract boolean isLoginRequired();
	
	public abstract boolean isPubliclyAvailable();
	
	public abstract boolean isConfigured();
	
	public abstract String getField(String fieldKeyName);
	
	public abstract Intent getMainViewIntent(Context context);
	
	public abstract QMFragment getMainFragment(Bundle bundle);
	
	public abstract QMObject getDetailObject(String objectId);
	
	public abstract void showDetails(Context context, QMObject object);
	
	/**
	 * Extended showDetails form that also takes a Bundle and an isFromDetail flag alongside the
	 * object.
	 */
	public abstract void showDetails(Context context, Bundle bundle, QMObject qmObject, boolean isFromDetail);
	
	public abstract Intent getDetailIntent(Context context, QMObject object);

	public abstract QMFragment getDetailFragment(Context context, QMObject object);
	
	public abstract Intent getSearchIntent(Context context);
	
	/**
	 * Both click handlers receive the list position, row id and Cursor. One returns a Fragment for
	 * the clicked row and the other an Intent.
	 */
	public abstract Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor);
	
	public abstract Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor);

	public abstract String getTitle();
	
	public abstract String getSubtitle();
	
	public abstract String getUrl();
	
	public abstract Drawable getPlaceholderDrawable(Context context);

	public abstract void refresh();

	/**
	 * This overload takes a raw QMCallback, so the callback's result type is unchecked.
	 */
	public abstract void refresh(QMCallback callback);

	public abstract void setup(Context context);

	public abstract void onPostSetup(Context context);

	public abstract void tearDown();

	public abstract boolean isSocialEnabled();

	public abstract QMSocialListLoaderProvider getSocialListLoaderProvider();
	
	public abstract DialogFragment getNoAccessDialogFragment(Context c);
	
	/**
	 * The list and detail providers come in pairs, one for the list-fragment form and one for the
	 * RecyclerView form.
	 */
	public abstract QMStandardListProvider getListFragmentInterface();
	
	public abstract QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface();

    public abstract QMDetailViewFragmentHelper getDetailFragmentInterface();

	public abstract QMRecyclerViewDetailViewFragmentHelper getRecyclerViewDetailFragmentInterface();

	public abstract QMQuickEvent getQMQuickEvent();

    public abstract Bundle prepareBundle(Context context);


}
