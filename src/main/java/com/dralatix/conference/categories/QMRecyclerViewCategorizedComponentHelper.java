/*
 * Decides whether a list component shows a category drill-down, and builds the intents, fragments,
 * cursors and adapter for each level of it. Categories are used only when the component's setting
 * is "true" and the category DAO has at least one root-level category, and
 * shouldShowCategoriesView checks this again on every call. The root level lists the root
 * categories with an All row on top; a category id lists its subcategories, or its entities when
 * it has none. Clicks send content rows to the detail screen and category rows back to the main
 * view with their row id and a title, while categoryIdForSearch keeps the open category for later
 * search intents.
 */
package com.dralatix.conference.categories;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.conference.categories.adapter.QMRecyclerViewCategoryCursorAdapter;
import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.nestedLists.QMRecyclerViewNestedListFragment;
import com.dralatix.qmactivity.nestedLists.QMRecyclerViewNestedSocialListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

public class QMRecyclerViewCategorizedComponentHelper implements QMRecyclerViewCategoryListProvider<QMRecyclerViewCursorAdapter,
														Cursor> {
	
	/**
	 * Object id of the category being browsed, sent in search intents as activeRecordObjectID; the
	 * empty string means no category, and it is reset to that whenever All is chosen.
	 */
	protected String categoryIdForSearch = "";
	
	private String componentId;
	private String appId;
	private String localizedComponentTitle;
	private Localer localer;
	
	/**
	 * True only when the categoriesValue given to the constructor equals "true" ignoring case, so
	 * null or any other text turns categories off.
	 */
	private boolean componentsCategorySetting;
	
	private CategoryDAO categoryDAO;
	private QMBaseDAO entityDAO;
	private QMQuickEvent quickEvent;
	private QMStyleSheet styleSheet;
	
	/**
	 * List provider passed on to the category adapter; prepareMainFragment also checks it for
	 * social support.
	 */
	private final QMRecyclerViewStandardListProvider mListProvider;
	
	public static final String useCategoriesFlag = "useCategories";
	
	
	public QMRecyclerViewCategorizedComponentHelper(String componentId,
			String appId, Localer localer, String categoriesValue,
			CategoryDAO categoryDAO, QMQuickEvent quickEvent,
			QMBaseDAO entityDAO, String title, QMRecyclerViewStandardListProvider listProvider) {
		this.componentId = componentId;
		this.appId = appId;
		this.localizedComponentTitle = title;
		this.localer = localer;
		componentsCategorySetting = "true".equalsIgnoreCase(categoriesValue);
		this.categoryDAO = categoryDAO;
		this.entityDAO = entityDAO;
		this.quickEvent = quickEvent;
		this.styleSheet = quickEvent.getStyleSheet();
		
		mListProvider = listProvider;
	}
	
	@Override
	public Intent prepareMainViewIntent(Intent originalIntent) {
		// The title extra is added only when the category view will show; otherwise the intent
		// comes back unchanged.
		if(shouldShowCategoriesView()) {
			originalIntent.putExtra("activity_title", 
					localizedComponentTitle);	
		}	
		
		return originalIntent;
	}
	
	@Override
	public QMFragment prepareMainFragment(Bundle bundle, QMFragment originalFragment) {
		
		// A null bundle means a first entry into the component, so a default one names the
		// component, app and title; a bundle that is passed in is used as is, and none of these
		// keys is added to it.
		if (bundle == null) {
			bundle = new Bundle();
			bundle.putString("component_id", componentId);
			bundle.putString("snapEventAppId", appId);
			bundle.putString("activity_title", localizedComponentTitle);
		}
		
		boolean allSelected;
		// An ID equal to ALL_ID (-100) means the All row was picked, which must open the plain
		// list and not the category view.
		if (bundle.containsKey("ID") &&
			bundle.getLong("ID") == ALL_ID) {
			allSelected = true;
		} else {
			allSelected = false;
		}
		
        QMFragment frag;

		// Example: categories on, two root categories and ID 42 give a nested list fragment, the
		// social variant if the provider is social-enabled; ID -100, or no root categories, gives
		// originalFragment.
		if(shouldShowCategoriesView() && !allSelected) {
            if (mListProvider instanceof QMSocialListLoaderProvider
                    && ((QMSocialListLoaderProvider) mListProvider).isSocialEnabled()) {
                frag = new QMRecyclerViewNestedSocialListFragment();
            } else {
                frag = new QMRecyclerViewNestedListFragment();
            }
		} else {
			frag = originalFragment;
		}

        // setArguments replaces any arguments the chosen fragment already had with this bundle.
        frag.setArguments(bundle);

		return frag;
	}

	@Override
	public Intent prepareSearchIntent(Context context, Class searchActivityClass) {
		Intent intent = new Intent(context, searchActivityClass);
        intent.putExtra("component_id", componentId);
		intent.putExtra("snapEventAppId", appId);
		intent.putExtra("activeRecordObjectID", categoryIdForSearch);
        return intent;
	}
	
	@Override
	public Intent prepareOnListItemClickedIntent(Context context, int position, long id, Cursor data, Intent detailIntent, Intent mainViewIntent) {
		Intent intent;
       
        Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		
        // isContent asks the entity DAO whether the clicked cursor row is an entity; if so, only
        // the ID goes to the detail screen.
        if (isContent(data)) {
        	detailIntent.putExtras(bundle);
        	intent = detailIntent;
        } else {
        	// start categories view or a list
        	if (id == ALL_ID) {
        		// Choosing All drops the remembered category, so a later search covers the whole
        		// component.
        		categoryIdForSearch = "";
        	}
       
        	intent = mainViewIntent;
        	// The title is looked up before the extras are copied, so the main view gets both the
        	// ID and the title.
        	setActivityTitleToCategoryName(id, bundle);
        	intent.putExtras(bundle);
        }
		return intent;
	}
	
	@Override
	public Fragment prepareOnListItemClickedFragment(Context context, int position, long id, Cursor data, Fragment detailFragment, Fragment mainViewFragment) {
        Fragment frag;

        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);

        if (isContent(data)) {
            // putAll merges the ID and title into the fragment's existing arguments instead of
            // replacing them, so keys it already carries stay.
            if (detailFragment.getArguments() == null) {
                detailFragment.setArguments(bundle);
            } else {
                detailFragment.getArguments().putAll(bundle);
            }

            frag = detailFragment;
        } else {
            if (id == ALL_ID) {
                categoryIdForSearch = "";
            }

            frag = mainViewFragment;

            setActivityTitleToCategoryName(id, bundle);

            if (frag.getArguments() == null) {
                frag.setArguments(bundle);
            } else {
                frag.getArguments().putAll(bundle);
            }
        }
        return frag;
    }

	@Override
	public boolean isCategory(Cursor data) {
		return categoryDAO.isValidData(data);
	}
	
	@Override
	public boolean isContent(Cursor data) {
		return entityDAO.isValidData(data);
	}
	
	@Override
	public void setCurrentCategory(String currentCategoryId) {
		this.categoryIdForSearch = currentCategoryId;
	}
	
	@Override
	public String getCurrentCategory() {
		return this.categoryIdForSearch;
	}

	/**
	 * True only when the setting is on and getRootLevelCategories returns a non-null cursor with
	 * at least one row; the cursor is closed right after counting, since only its size matters.
	 */
	protected boolean shouldShowCategoriesView() {
		boolean showCategories = false;
		if (componentsCategorySetting) {
			Cursor subCategoriesCursor = categoryDAO.getRootLevelCategories();
			if (subCategoriesCursor != null) {
				int count = subCategoriesCursor.getCount();
				subCategoriesCursor.close();
				if(count > 0) {
					showCategories = true;
				}
			}
		}
	    return showCategories;
	}
	
	protected void setActivityTitleToCategoryName(long id, Bundle bundle) {
		String categoryTitle;
		// -100 is the All row's id, which has no category record, so the component title is used;
		// any other id is loaded through the DAO and invalidated once its title is read.
		if (id != -100) {
			QMCategoryObject category = categoryDAO.init(id);
			categoryTitle = category.getTitle();
			category.invalidate();
		}
		else {
			categoryTitle = localizedComponentTitle;
		}
		bundle.putString("activity_title", categoryTitle);
	}
	
	@Override
	public Cursor getCategoriesListData(Context ctx, String categoryId) {
		Cursor cursor;
		if (TextUtility.isEmpty(categoryId)) {
			cursor = categoryDAO.getRootLevelCategories();
			// needsAllButton returns true in this class, so the root list starts with the All row
			// unless a subclass overrides it.
			if (needsAllButton()) {
				cursor = addAllButtonToData(ctx, cursor);
			}
		} else {
			cursor = categoryDAO.getCategoriesListWithin(categoryId);
			// A null or empty subcategory cursor marks a leaf category, so its entities are listed
			// instead; this is why clicks must tell content rows from category rows.
			if(!(cursor != null && cursor.getCount() > 0)){
				cursor = categoryDAO.getEntitiesListByCategory(categoryId);
			}
		}
		
		return cursor;	
	}
	
	@Override
	public QMRecyclerViewCursorAdapter getCategoriesListAdapter(Context ctx, Cursor data) {
		return new QMRecyclerViewCategoryCursorAdapter(ctx,
				data, quickEvent, categoryDAO, mListProvider) {};
	}

	@Override
	public String getCategoryIdFrom(long id) {
		QMCategoryObject category = categoryDAO.init(id);
		// Maps a cursor row id to the category's object id, or to "" when init returns null.
		String id1 = category != null ? category.getCategoryId() : "";
		if(category != null){
			category.invalidate();
		}
		return id1;
	}
	
	@Override
	public long getCategoryId(String objectId) {
		QMCategoryObject category = categoryDAO.init(objectId);
		// An object id with no existing category maps to ALL_ID.
		long returnId = category != null && category.exists() ? category.getId() : ALL_ID;
		if (category != null) {
			category.invalidate();
		}
		
		// Only when a subclass turns the All row off: the result is replaced by the id of the
		// first root-level category, so the list opens on that category and not on All.
		if (!needsAllButton()) {
			Cursor cursor = categoryDAO.getRootLevelCategories();
			category = categoryDAO.init(cursor);
			returnId = category.getId();
			category.invalidate();
		}
		return returnId;
	}
	
	@Override
	public boolean needsAllButton() {
		return true;
	}

	public String getAllButtonTitle(Context ctx) {
		return localer.getString(L.LABEL_ALL);
	}
	
	/**
	 * Adds one All row ahead of the root categories by putting a one-row MatrixCursor with the
	 * same columns in front of data; a null or empty cursor comes back unchanged, with no All row.
	 */
	private Cursor addAllButtonToData(Context ctx, Cursor data) {
		if (data != null && data.getCount() > 0) {
			String[] columnNames = data.getColumnNames();
			Object[] rowData = new Object[columnNames.length];
			MatrixCursor cursor = new MatrixCursor(columnNames);
			for(String columnName : columnNames) {
				if ("_id".equals(columnName)) {
					// Each value is stored at its column's index in data, which matches its place
					// in columnNames and so in the MatrixCursor. Example: columns [_id, title,
					// color] give the row [-100, the All label, null]; columns not named here stay
					// null.
					rowData[data.getColumnIndex(columnName)] = -100L;
				} else if ("categoryId".equals(columnName)) {
					rowData[data.getColumnIndex(columnName)] = "all";
				} else if ("entityName".equals(columnName)) {
					rowData[data.getColumnIndex(columnName)] = categoryDAO.getEntityName();
				} else if ("sortOrder".equals(columnName)) {
					rowData[data.getColumnIndex(columnName)] = 0;
				} else if ("qmActive".equals(columnName)) {
					rowData[data.getColumnIndex(columnName)] = 1;
				} else if ("title".equals(columnName)) {
					rowData[data.getColumnIndex(columnName)] = getAllButtonTitle(ctx);
				}
			}
			cursor.addRow(rowData);
			// The MergeCursor puts the All row at position 0, before the real categories.
			data = new MergeCursor(new Cursor[] {cursor,data});
		}
		return data;
	}
}
