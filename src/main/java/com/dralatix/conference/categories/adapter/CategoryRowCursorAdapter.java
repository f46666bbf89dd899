/*
 * Deprecated cursor adapter that shows each category row as one styled title in
 * R.layout.categories_row. Every row reports header id 0 and empty header text, so all rows fall
 * under one header group. bindContents reads the category from the cursor through the DAO and sets
 * its title. styleContents then styles the TextView stored by the latest bindContents, so it
 * relies on binding having run first.
 */
package com.dralatix.conference.categories.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter2;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

@Deprecated
public class CategoryRowCursorAdapter<D extends QMBaseDAO<T>,T extends QMCategoryObject> extends QMCursorAdapter2 {

	/**
	 * separator and textView hold the views of the latest bound row and are reassigned on each
	 * bind.
	 */
	protected View separator;
	protected D categoryDAO;
	protected TextView textView;

    public CategoryRowCursorAdapter(Context context, D categoryDAO,
    		QMStyleSheet styleSheet, Cursor cursor, boolean allowClick) {
		super(context, styleSheet, cursor, true, allowClick);
		this.categoryDAO = categoryDAO;
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}	
	
	@Override
	protected String getHeaderViewText(int position) {
		return "";
	}

	@Override
	protected int getLayoutByViewType(int viewType) {
		return R.layout.categories_row;
	}


	@Override
	protected void styleContents(View view) {
		TextUtility.setTextStyle(textView, 
				mStyleSheet.getAttendeeTitleTextSize(), 
				mStyleSheet.getTitleColor(), 
				mStyleSheet.getSansSerifLightTypeface());
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		T category = categoryDAO.init(cursor);
		textView = (TextView) getItemFromView(view, R.id.groupRowTitle);
		String categoryStr = category.getTitle();
		// A null or empty title is shown as blank text.
		if (TextUtils.isEmpty(categoryStr)) categoryStr = "";
		textView.setText(categoryStr);

		separator = getItemFromView(view, R.id.viewSeparator);
		// The separator is optional in the layout and is styled only when present.
		if(separator != null){
			styleSeparator();
		}
	}

	public D getCategoryDAO() {
		return this.categoryDAO;
	}

	protected View getItemFromView(View mainView, int resourceId) {
		return mainView.findViewById(resourceId);
	}

	protected void styleSeparator() {
		TextUtility.setTextBackgroundColor(separator, mStyleSheet.getSeparatorColor(separator.getContext()));
	}
}
