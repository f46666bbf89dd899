/*
 * Connects a content component to a category tree. It decides whether to show a nested category
 * list, builds the intents and fragments for the main view, search and list clicks, and supplies
 * the cursor and adapter for each category level. Category rows and entity rows share one list and
 * are told apart by asking entityDAO whether the row is valid. categoryIdForSearch is shared
 * state: clicks and setCurrentCategory write it, and prepareSearchIntent reads it. At the root
 * level, an "All" row with _id ALL_ID is put first; arguments that carry that ID make
 * prepareMainFragment keep the caller's fragment instead of a nested list.
 */
package com.dralatix.conference.categories;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.categories.adapter.CategoryWidgetCursorAdapter;
import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.nestedLists.QMNestedListFragment;
import com.dralatix.qmactivity.nestedLists.QMNestedSocialListFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

@Deprecated
public class QMCategorizedComponentHelper implements QMCategoryListProvider<QMCursorBaseAdapter2, Cursor> {

	public static final String useCategoriesFlag = "useCategories";

	private QMQuickEvent quickEvent;
    private QMBaseDAO entityDAO;
    private CategoryDAO categoryDAO;
    private String componentId;
	private String appId;
    private Localer localer;
    private String localizedComponentTitle;
    /**
     * The string setting is compared without regard to case; any value other than "true",
     * including null, turns categories off.
     */
    private boolean componentsCategorySetting;
    private QMStyleSheet styleSheet;

    /**
     * Category id given to the search intent; clicking the All row resets it to an empty string.
     */
    protected String categoryIdForSearch = "";

	private final QMStandardListProvider mListProvider;

	public QMCategorizedComponentHelper(String componentId,
										String appId,
   										Localer localer,
										String componentsCategorySetting,
										CategoryDAO categoryDAO,
										QMQuickEvent quickEvent,
										QMBaseDAO entityDao,
										String localizedComponentTitle,
										QMStandardListProvider listProvider) {
        this.componentId = componentId;
        this.appId = appId;
        this.localizedComponentTitle = localizedComponentTitle;
        this.localer = localer;
        this.componentsCategorySetting = "true".equalsIgnoreCase(componentsCategorySetting);
        this.categoryDAO = categoryDAO;
        this.entityDAO = entityDao;
        this.quickEvent = quickEvent;
        // quickEvent is dereferenced here, so it must not be null.
        this.styleSheet = quickEvent.getStyleSheet();
		mListProvider = listProvider;
	}

	@Override
	public Intent prepareMainViewIntent(Intent intent) {
		// The category-name title is set only when the categories view will actually be shown.
		if(shouldShowCategoriesView()) {
			intent.putExtra("activity_title", localizedComponentTitle);
		}
		return intent;
	}

	@Override
	public QMFragment prepareMainFragment(Bundle arguments, QMFragment fragment) {
		// Missing arguments are replaced by a new bundle holding the component id, app id and
		// title; arguments that are supplied are used as they are.
		if(arguments == null) {
			arguments = new Bundle();
			arguments.putString("component_id", componentId);
			arguments.putString("snapEventAppId", appId);
			arguments.putString("activity_title", localizedComponentTitle);
		}

		// True when the arguments came from the All row (ID equals ALL_ID, which is -100); the
		// caller's fragment is then kept, so the full list is shown instead of another category
		// level.
		boolean cloningAll = arguments.containsKey("ID") && arguments.getLong("ID") == ALL_ID;

		if(shouldShowCategoriesView() && !cloningAll ) {
			// The social variant of the nested list is chosen only when the list provider supports
			// social features and has them enabled.
			if(mListProvider instanceof QMSocialListLoaderProvider && ((QMSocialListLoaderProvider)mListProvider).isSocialEnabled()) {
				fragment = new QMNestedSocialListFragment();
			} else {
				fragment = new QMNestedListFragment();
			}
		}

		// The arguments go onto whichever fragment is returned; when categories are off, this is
		// the caller's own fragment.
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public Intent prepareSearchIntent(Context context, Class searchActivityClass) {		
		Intent intent = new Intent(context, searchActivityClass);
		intent.putExtra("component_id", componentId);
		intent.putExtra("snapEventAppId", appId);
		// Passes the current category id, which is empty after the All row has been clicked.
		intent.putExtra("activeRecordObjectID", categoryIdForSearch);
		return intent;
	}
	
	@Override
	public Intent prepareOnListItemClickedIntent(Context context, int position, long id, Cursor cursor, Intent intent, Intent mainViewIntent) {
		Bundle extras = new Bundle();
		extras.putLong("ID", id);		
	    // An entity row opens the details intent with only its ID. A category row reuses the main
	    // view intent with the ID and the category's title, so the same screen reopens one level
	    // deeper.
	    if (isContent(cursor)) {
		    intent.putExtras(extras);
	    } else {        	
	    	
	    	if (id == ALL_ID) {
	    		categoryIdForSearch = "";	    		
		    }
	    	
	    	intent = mainViewIntent;
	    	setActivityTitleToCategoryName(id, extras);
	    	intent.putExtras(extras);
	    }
	    return intent;
	}

	@Override
	public Fragment prepareOnListItemClickedFragment(Context context, int position, long id, Cursor cursor, Fragment fragment, Fragment mainViewFragment) {
		Bundle extras = new Bundle();
		extras.putLong("ID", id);
		// This follows the same split as the intent version, but extras are merged into any
		// existing arguments, so keys such as component_id survive.
		if (isContent(cursor)) {
			if(fragment.getArguments() == null) {
				fragment.setArguments(extras);
			} else {
				fragment.getArguments().putAll(extras);
			}
		} else {
			if (id == ALL_ID) {
				categoryIdForSearch = "";
			}

			fragment = mainViewFragment;
			setActivityTitleToCategoryName(id, extras);

			if(fragment.getArguments() == null) {
				fragment.setArguments(extras);
			} else {
				fragment.getArguments().putAll(extras);
			}
		}
		return fragment;
	}

    @Override
    public boolean isCategory(Cursor cursor) {
        return categoryDAO.isValidData(cursor);
    }

    @Override
    public boolean isContent(Cursor cursor) {
        return entityDAO.isValidData(cursor);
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
     * True only when the setting is on and the root-category cursor has at least one row. The DAO
     * is queried on every call, and the cursor is closed here.
     */
    protected boolean shouldShowCategoriesView() {
        if (componentsCategorySetting) {
            // This component has categories selected
            Cursor categories = categoryDAO.getRootLevelCategories();
            if(categories != null) {
                int count = categories.getCount();
                categories.close();
                if (count > 0) {
                    // The current event has categories
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For ALL_ID the title is the component's localized title; otherwise it is the title of the
     * category loaded by row id, which is invalidated once the title has been read.
     */
    protected void setActivityTitleToCategoryName(long id, Bundle bundle){
		String categoryName = null;
		QMCategoryObject category;
		//set activity title to category object title
		if(id != ALL_ID) {
			category = categoryDAO.init(id);
			categoryName = category.getTitle();
			category.invalidate();
		} else {
            categoryName = localizedComponentTitle;
		}
		
		bundle.putString("activity_title", categoryName);
	}

	@Override
	public Cursor getCategoriesListData(Context context, String currentCategory) {
		Cursor data;
		// At the root, meaning an id that TextUtility.isEmpty reports as empty, the root
		// categories are returned with the All row put first. Below the root, the child categories
		// are shown, and a category without children lists its entities instead.
		if(TextUtility.isEmpty(currentCategory)) {
			data = categoryDAO.getRootLevelCategories();
			if(needsAllButton()) {
				data = addAllButtonToData(context, data);
			}
		} else {
			Cursor categoryWithin = categoryDAO.getCategoriesListWithin(currentCategory);
			// A null child cursor and an empty one both fall through to the entity list.
			if(categoryWithin == null || categoryWithin.getCount()<=0) {
				data = categoryDAO.getEntitiesListByCategory(currentCategory);
			} else {
				data = categoryWithin;
			}
		}
		return data;
	}

	@Override
	public QMCursorBaseAdapter2 getCategoriesListAdapter(Context context, Cursor data) {
		return new CategoryWidgetCursorAdapter(context, data, quickEvent, styleSheet, categoryDAO, mListProvider);
	}

	@Override
	public String getCategoryIdFrom(long categoryId) {
		// Maps a row id to the category's string id; a lookup that returns null yields "", and
		// invalidate is called only on an object that was loaded.
		QMCategoryObject currentCategory = categoryDAO.init(categoryId);
		String catId = currentCategory != null ? currentCategory.getCategoryId() : "";
		if(currentCategory != null) {
			currentCategory.invalidate();
		}

		return catId;
	}

	@Override
	public long getCategoryId(String currentCategoryId) {
		// Starts at ALL_ID and switches to the row id only when the category exists; an unknown id
		// such as "x" therefore yields -100.
		long id = ALL_ID;
		QMCategoryObject currentCategory = categoryDAO.init(currentCategoryId);
		if(currentCategory != null && currentCategory.exists()){
			id = currentCategory.getId();
		}
		if(currentCategory != null) {
			currentCategory.invalidate();
		}
		// Without an All row, the result is replaced by the row id of the first root category.
		if(!needsAllButton()) {
			Cursor categoriesCursor =  categoryDAO.getRootLevelCategories();
			currentCategory = categoryDAO.init(categoriesCursor);
			id = currentCategory.getId();
			currentCategory.invalidate();
		}
		return id;
	}

	@Override
	public boolean needsAllButton() {
		// A constant true, so root-level lists get the All row.
		return true;
	}

	public String getAllButtonTitle(Context context) {
		return localer.getString(L.LABEL_ALL);
	}

	private Cursor addAllButtonToData(Context context, Cursor objects){
		// A null or empty cursor is returned unchanged, so an event without categories does not
		// get an All row on its own.
		if(objects != null && objects.getCount() >0){
			String[] columns = objects.getColumnNames();
			// A one-row MatrixCursor with the same columns is built; any column not named below
			// stays null.
			MatrixCursor extra = new MatrixCursor(columns);
			Object[] defaultValues = new Object[columns.length];
			for(String column : columns){
				if("_id".equals(column)){
					// Each slot is placed by the column's index in the source cursor; since the
					// names come from that same cursor, for columns [_id, title] the row becomes
					// [-100, localized "All"].
					defaultValues[objects.getColumnIndex(column)] = ALL_ID;
				} else if("categoryId".equals(column)) {
					defaultValues[objects.getColumnIndex(column)] = ALL_OBJECT_ID;
				} else if("entityName".equals(column)) {
					defaultValues[objects.getColumnIndex(column)] = categoryDAO.getEntityName();
				} else if("sortOrder".equals(column)) {
					defaultValues[objects.getColumnIndex(column)] = 0;
				} else if("qmActive".equals(column)){
					defaultValues[objects.getColumnIndex(column)] = 1;
				} else if("title".equals(column)){
					defaultValues[objects.getColumnIndex(column)] = getAllButtonTitle(context);
				}
			}
			extra.addRow(defaultValues);
			// The MergeCursor puts the All row first, ahead of the DAO rows.
			objects = new MergeCursor(new Cursor[]{extra, objects});
		}
		return objects;
	}

}
