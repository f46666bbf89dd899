package com.dralatix.qmactivity.nestedLists;

import android.widget.ListAdapter;

import com.dralatix.conference.categories.QMCategoryListProvider;
import com.dralatix.qmactivity.QMStandardListProvider;

/**
 * Extends the standard list provider with category nesting, so one list fragment can show either
 * categories or content.
 */
public interface QMNestedListProvider<Adapter extends ListAdapter, AdapterData>
        extends QMStandardListProvider<Adapter, AdapterData> {

    /**
     * @return true if nested categories should be used
     */
    public boolean shouldUseNestedCategories();

    /**
     * @return true if empty categories should be hidden from display
     */
    public boolean shouldHideEmptyCategories();

    /**
     * @return the category list provider for the adapter and data types used by the implementing fragment
     */
    public QMCategoryListProvider<Adapter, AdapterData> getCategoryListProvider();
}
