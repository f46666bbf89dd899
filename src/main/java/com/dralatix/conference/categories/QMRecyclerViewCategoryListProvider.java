/*
 * Contract for a provider that supplies category list data and adapters, maps between cursor row
 * ids and category object ids, and tells category rows from content rows.
 */
package com.dralatix.conference.categories;

import android.content.Context;

import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;

public interface QMRecyclerViewCategoryListProvider<A extends QMRecyclerViewCursorAdapter, T> extends QMCategoryIntentProvider {
	
	/**
	 * ALL_OBJECT_ID and ALL_ID are the object id and row id given to the All row.
	 */
	final String ALL_OBJECT_ID = "all";
	final long ALL_ID = -100;
	
    public A getCategoriesListAdapter(Context ctx, T data);
    
	public T getCategoriesListData(Context ctx, String categoryId);

	/**
	 * Given a cursorId id, return the object Id
	 */
	public String getCategoryIdFrom(long cursorId);
	public long getCategoryId(String objectId);	
	
	public boolean needsAllButton();

    public void setCurrentCategory(String categoryId);
    
    public boolean isCategory(T item);
    
    public String getCurrentCategory();

    public boolean isContent(T item);
}
