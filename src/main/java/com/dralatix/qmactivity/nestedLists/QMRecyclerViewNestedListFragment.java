/*
 * Shows one level of a category tree in a recycler view, choosing an item adapter or a category
 * adapter from the loaded data. initData must run first: it narrows the standard provider to the
 * nested recycler provider and reads the category from the "ID" argument. getLoaderContents then
 * loads that category's data into mData, which createRecyclerViewAdapter and onCreateOptionsMenu
 * both consult.
 */
package com.dralatix.qmactivity.nestedLists;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragmentManager;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.quickstart.configuration.QMComponent;

public class QMRecyclerViewNestedListFragment<Adapter extends QMRecyclerViewCursorAdapter, AdapterData, DataType extends QMObject>
		extends
			QMRecyclerViewStandardListFragment<Adapter, AdapterData, DataType> {

	protected QMRecyclerViewNestedListProvider<Adapter, AdapterData, DataType> mQMNestedListProvider;
	protected String currentCategoryId = "";

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		try {
			// Unchecked generic cast; a wrong provider type throws ClassCastException, which is
			// logged, leaving the field at its earlier value (normally null) for the check below.
			mQMNestedListProvider = (QMRecyclerViewNestedListProvider<Adapter, AdapterData, DataType>) mQMStandardListProvider;
		} catch (Exception e) {
			QL.with(qmContext, this).e("Exception during initData()", e);
		}

		if (mQMNestedListProvider == null) {
			throw new IllegalArgumentException(QMNestedListProvider.class
					.getSimpleName()
					+ " must be provided by the "
					+ QMComponent.class.getSimpleName());
		}

		setHasOptionsMenu(providesOptionsMenu());

		Bundle b = getArguments();
		// The numeric ID argument is mapped to a category id string and made current on the
		// category provider; without it currentCategoryId keeps its initial value.
		if (b != null && b.containsKey("ID")) {
			long id = b.getLong("ID");
			currentCategoryId = mQMNestedListProvider
					.getCategoryListProvider().getCategoryIdFrom(id);
			mQMNestedListProvider.getCategoryListProvider()
					.setCurrentCategory(currentCategoryId);
		}
	}

	@Override
	protected Adapter createRecyclerViewAdapter(AdapterData adapterData) {
		// Content data gets the provider's recycler adapter; anything else is shown through the
		// category list adapter.
		if (mQMNestedListProvider.getCategoryListProvider().isContent(
				adapterData)) {
			return mQMNestedListProvider.getRecyclerViewAdapter(
					mContext, adapterData);
		} else {
			return mQMNestedListProvider.getCategoryListProvider()
					.getCategoriesListAdapter(mContext, adapterData);
		}
	}

	@Override
	public AdapterData getLoaderContents() {
		mData = mQMNestedListProvider.getCategoryListProvider()
				.getCategoriesListData(mContext, currentCategoryId);
		return mData;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem searchItem = menu.findItem(R.id.search);
		if (searchItem != null) {
			// Search stays hidden until data has loaded, and while a category list rather than
			// content is shown.
			if (mData == null
					|| mQMNestedListProvider.getCategoryListProvider()
							.isCategory(mData)) {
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

	protected void setListFragmentInterface(
			QMRecyclerViewNestedListProvider listFInterface) {
		// Both fields are set together so the base class and this class share one provider.
		mQMNestedListProvider = listFInterface;
		mQMStandardListProvider = listFInterface;
	}
}
