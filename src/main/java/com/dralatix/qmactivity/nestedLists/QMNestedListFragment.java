/*
 * Shows one level of a category tree in a sticky-header list, picking an item adapter or a
 * category adapter from the loaded data. initData must run first: it narrows the standard provider
 * to the nested provider and reads the category from the "ID" argument. getLoaderContents then
 * loads that category's data into mData, which createListAdapter and onCreateOptionsMenu both
 * inspect.
 */
package com.dralatix.qmactivity.nestedLists;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragmentManager;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMComponent;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class QMNestedListFragment<Adapter extends StickyListHeadersAdapter, AdapterData> extends QMStandardListFragment<Adapter, AdapterData> {

    protected QMNestedListProvider<Adapter, AdapterData> mQMNestedListProvider;
    protected String currentCategoryId = "";


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        try {
            // Unchecked generic cast; a wrong provider type throws ClassCastException, which is
            // logged, leaving the field at its earlier value (normally null) for the check below.
            mQMNestedListProvider = (QMNestedListProvider<Adapter, AdapterData>) mQMStandardListProvider;

        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during initData()", e);
        }

        if (mQMNestedListProvider == null) {
            throw new IllegalArgumentException(QMNestedListProvider.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }

        setHasOptionsMenu(providesOptionsMenu());

        Bundle b = getArguments();
        // The numeric ID argument is mapped to a category id string and made current on the
        // category provider; without it currentCategoryId keeps its initial value.
        if (b != null && b.containsKey("ID")) {
            long id = b.getLong("ID");
            currentCategoryId = mQMNestedListProvider.getCategoryListProvider().getCategoryIdFrom(id);
            mQMNestedListProvider.getCategoryListProvider().setCurrentCategory(currentCategoryId);
        }
    }

    @Override
    protected Adapter createListAdapter(AdapterData data) {
        // Content data gets the provider's item adapter; anything else is treated as a category
        // list.
        if (mQMNestedListProvider.getCategoryListProvider().isContent(data)) {
            return mQMNestedListProvider.getListAdapter(mContext, data);
        } else {
            return mQMNestedListProvider.getCategoryListProvider().getCategoriesListAdapter(mContext, data);
        }
    }

    @Override
    public AdapterData getLoaderContents() {
        mData = mQMNestedListProvider.getCategoryListProvider().getCategoriesListData(mContext, currentCategoryId);
        return mData;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem != null) {
            // Search stays hidden until data has loaded, and while a category list rather than
            // content is shown.
            if (mData == null || mQMNestedListProvider.getCategoryListProvider().isCategory(mData) ) {
                searchItem.setVisible(false);
            }
        }
    }

    protected void setQMFragmentInterface(QMFragmentManager fragmentInterface) {
        mQMFragmentManager = fragmentInterface;
    }

    protected void setData(AdapterData data) {
        mData = data;
    }

    protected void setListFragmentInterface(QMNestedListProvider listFInterface) {
        // Both fields are set together so the base class and this class use the same provider.
        mQMNestedListProvider = listFInterface;
        mQMStandardListProvider = listFInterface;
    }
}
