package com.dralatix.qmactivity.nestedLists;

import com.dralatix.conference.categories.QMRecyclerViewCategoryListProvider;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;

/**
 * Extends the standard provider with category nesting, so one fragment can show either categories
 * or content.
 */
public interface QMRecyclerViewNestedListProvider<Adapter extends QMRecyclerViewCursorAdapter, AdapterData, DataType extends QMObject>
        extends QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> {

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
    public QMRecyclerViewCategoryListProvider<Adapter, AdapterData> getCategoryListProvider();


}
