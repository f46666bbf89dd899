/*
 * Extends the intent contract with category list data: it tells category rows from content rows,
 * tracks the current category, maps between row ids and string ids, and supplies the data and
 * adapter. ALL_ID and ALL_OBJECT_ID mark the "All" row.
 */
package com.dralatix.conference.categories;

import android.content.Context;
import android.widget.ListAdapter;

public interface QMCategoryListProvider<A extends ListAdapter, T> extends QMCategoryIntentProvider {

    public final static long ALL_ID = -100l;
    public static final String ALL_OBJECT_ID = "all";

	public boolean isCategory(T dataValue);
    public boolean isContent(T dataValue);

	public String getCurrentCategory();
    public void setCurrentCategory(String categoryId);

    public boolean needsAllButton();

	public String getCategoryIdFrom(long id);
	public long getCategoryId(String categoryId);
	public T getCategoriesListData(Context context, String categoryid);
	public A getCategoriesListAdapter(Context context, T dataValue);
}
